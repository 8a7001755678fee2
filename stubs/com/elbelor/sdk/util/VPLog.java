package com.elbelor.sdk.util;

import android.util.Log;

/**
 * Stand-in for the ElbeLor SDK's logger (not served).
 */
public class VPLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
