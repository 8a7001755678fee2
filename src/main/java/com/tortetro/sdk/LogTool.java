package com.tortetro.sdk;

import android.util.Log;

/**
 * Log gate with Android's log levels: a message prints only when LEVEL is at or below its own
 * level, so 6 (ERROR) silences warnings and 1 lets everything through.
 */
public class LogTool {
    public static int LEVEL = 1;

    public static void w(String tag, String msg) {
        if (LEVEL <= Log.WARN) {
            Log.w(tag, msg);
        }
    }
}
