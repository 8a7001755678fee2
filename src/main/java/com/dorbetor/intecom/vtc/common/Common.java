package com.dorbetor.intecom.vtc.common;

import android.content.Context;
import android.util.Log;

import com.dorbetor.intecom.vtc.util.PreferenceUtil;

/**
 * Helpers shared by the SDK's screens.
 */
public class Common {
    private static final String TAG = "VTC_SDK";

    public static void showLog(String message) {
        Log.d(TAG, message);
    }

    public static PreferenceUtil getPreferenceUtil(Context context) {
        return new PreferenceUtil(context);
    }

    /**
     * Groups the characters by length from the right with ".", so "1234567", 3 gives "1.234.567".
     */
    public static String splitByLength(String value, int length) {
        StringBuilder builder = new StringBuilder(value);
        for (int i = value.length() - length; i > 0; i -= length) {
            builder.insert(i, '.');
        }
        return builder.toString();
    }
}
