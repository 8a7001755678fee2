package com.onesignal;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the OneSignal push SDK, which is not served: starting it only records and logs
 * that push notifications were started for the application.
 */
public class OneSignal {
    private static Context appContext;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public void init() {
            appContext = context.getApplicationContext();
            Log.i("OneSignal", "push notifications started for " + context.getPackageName());
        }
    }
}
