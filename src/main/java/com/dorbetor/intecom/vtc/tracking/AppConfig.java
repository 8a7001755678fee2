/*
 * Setters that write straight into static fields of VTCString. The values are shared by the whole
 * process and the last call wins. The class keeps no state of its own, so any instance works.
 */
package com.dorbetor.intecom.vtc.tracking;

import com.dorbetor.intecom.vtc.common.VTCString;

/**
 * The game's keys for the SDK's partners, kept in VTCString.
 */
public class AppConfig {

    public void setFacebookAppID(String facebookAppID) {
        VTCString.FACEBOOK_APP_ID = facebookAppID;
    }

    public void setGoogleClientID(String googleClientID) {
        VTCString.GOOGLE_CLIENT_ID = googleClientID;
    }

    public void setGoogleClientSecret(String googleClientSecret) {
        VTCString.GOOGLE_CLIENT_SECRET = googleClientSecret;
    }

    public void setGcmID(String gcmID) {
        VTCString.GCM_ID = gcmID;
    }

    public void setDevKey(String devKey) {
        VTCString.DEV_KEY = devKey;
    }
}
