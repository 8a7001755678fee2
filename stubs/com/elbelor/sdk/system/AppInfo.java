package com.elbelor.sdk.system;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elbelor.sdk.ElbeLor;

/**
 * Stand-in for the ElbeLor SDK's app info (not served): the app's version name.
 */
public class AppInfo {
    public static String getApplicationVersion() {
        Context context = ElbeLor.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
