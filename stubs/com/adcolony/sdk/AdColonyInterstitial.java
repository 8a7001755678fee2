package com.adcolony.sdk;

/**
 * Stand-in for a loaded AdColony interstitial (AdColony is not served): show() opens it, which
 * its listener hears; it never expires.
 */
public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        listener.onOpened(this);
        return true;
    }

    public boolean isExpired() {
        return false;
    }
}
