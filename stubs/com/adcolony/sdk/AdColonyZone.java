package com.adcolony.sdk;

/**
 * Stand-in for an AdColony zone (AdColony is not served).
 */
public class AdColonyZone {
}
