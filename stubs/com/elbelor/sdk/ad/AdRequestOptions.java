package com.elbelor.sdk.ad;

/**
 * Stand-in for the ElbeLor SDK's ad request options (not served).
 */
public class AdRequestOptions {
}
