package com.elbelor.sdk.ad;

/**
 * Stand-in for one of the ElbeLor SDK's own ads (not served).
 */
public class Ad {
}
