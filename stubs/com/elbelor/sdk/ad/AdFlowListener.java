package com.elbelor.sdk.ad;

/**
 * Stand-in for the ElbeLor SDK's ad request listener (not served).
 */
public interface AdFlowListener {
    void noAd();
}
