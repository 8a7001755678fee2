package com.adcolony.sdk;

/**
 * Stand-in for AdColony's app options (AdColony is not served): it only keeps the values.
 */
public class AdColonyAppOptions {
    private String appVersion;
    private String userID;

    public AdColonyAppOptions setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public AdColonyAppOptions setUserID(String userID) {
        this.userID = userID;
        return this;
    }
}
