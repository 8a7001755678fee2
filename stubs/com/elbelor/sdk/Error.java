package com.elbelor.sdk;

/**
 * Stand-in for the ElbeLor SDK's error codes (not served).
 */
public class Error {
    public enum ErrorCode {
        VPErrorTypeEmptyInterstitial("No interstitial is available for this placement."),
        VPErrorTypeRequestedTooSoon("An interstitial was requested before the last request ended."),
        VPErrorTypeCachedInterstitialExists("An interstitial is already cached for this placement.");

        private final String errorMessage;

        ErrorCode(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
