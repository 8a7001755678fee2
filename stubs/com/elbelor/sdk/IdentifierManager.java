package com.elbelor.sdk;

import android.provider.Settings;

/**
 * Stand-in for the ElbeLor SDK's identifier manager (not served): it knows no advertising id, and
 * the device id is Android's ANDROID_ID.
 */
public class IdentifierManager {
    private static final IdentifierManager instance = new IdentifierManager();

    public static IdentifierManager getInstance() {
        return instance;
    }

    public String getIfa() {
        return null;
    }

    public String acquireDeviceId() {
        return Settings.Secure.getString(ElbeLor.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
