/*
 * The static facade the game calls. initStartSDK has to run first, because it stores the activity
 * that Signout and showPopupSuccess use and fills VTCString's device and app values. SignIn and
 * openShopNonSecure start LoginActivity or Payment for a result with the caller's request code, so
 * the outcome returns to the caller's onActivityResult. All state lives in static fields, here and
 * in VTCString, so it is shared across the process.
 */
package com.dorbetor.intecom.vtc.tracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.appsflyer.AppsFlyerLib;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.Device;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.model.UserModel;
import com.dorbetor.intecom.vtc.payment.Payment;
import com.dorbetor.intecom.vtc.util.PreferenceUtil;
import com.dorbetor.intecom.vtc.vtclogin.LoginActivity;

import java.net.SocketException;
import java.util.Map;

/**
 * The SDK's entry points for the game: start, sign-in and sign-out, the shop, and tracking.
 */
public class SDKManager {

    /**
     * Replaced rather than cleared on sign-out, so code still holding the old instance keeps
     * seeing the old values.
     */
    public static UserModel userModel = new UserModel();

    /**
     * Set only by initStartSDK. Until then it is null, and Signout and showPopupSuccess would pass
     * null onward.
     */
    private static Activity activity;
    private static onSignOutCallBack signOutCallBack;
    private static DidPurchaseSuccessfully didPurchaseSuccessfully;

    public interface onSignOutCallBack {
        void onSignout();
    }

    public interface DidPurchaseSuccessfully {
        void onDidPurchaseSuccessfully();
    }

    /**
     * Keeps the game's activity and fills the device and app values the SDK's requests send.
     */
    public static void initStartSDK(Activity act) {
        activity = act;
        VTCString.PACKAGE_NAME = act.getPackageName();
        try {
            PackageManager pm = act.getPackageManager();
            Bundle metaData = pm.getApplicationInfo(VTCString.PACKAGE_NAME, PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                // Runs only when the manifest has meta-data. The client id is also saved to
                // preferences under CACHE_CLIENT_ID.
                VTCString.CLIENT_ID = metaData.getString(VTCString.CONFIG_CLIENT_ID);
                Common.getPreferenceUtil(act).setValueString(VTCString.CACHE_CLIENT_ID, VTCString.CLIENT_ID);
            }
            // Read even when there is no meta-data. If the package lookup fails, the exception is
            // only logged and any earlier values are kept.
            VTCString.VERSION_NAME = pm.getPackageInfo(VTCString.PACKAGE_NAME, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        // Width first as currently reported, so the string depends on orientation: for example
        // "1080x1920" in portrait and "1920x1080" in landscape.
        VTCString.SCREEN_RESOLUTION = metrics.widthPixels + "x" + metrics.heightPixels;
        try {
            // A SocketException is only logged, which leaves DEVICE_IP at its previous value.
            VTCString.DEVICE_IP = Device.getLocalIpAddress(act);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public static void SignIn(Activity act, int requestCode) {
        act.startActivityForResult(new Intent(act, LoginActivity.class), requestCode);
    }

    /**
     * Clears the saved session and the user model, then tells the sign-out callback.
     */
    public static void Signout() {
        // Exactly four keys are removed. Other data, such as the history list saved under the
        // user's name, stays.
        PreferenceUtil preferences = Common.getPreferenceUtil(activity);
        preferences.removeValueString(VTCString.USER_NAME);
        preferences.removeValueString(VTCString.ACCESS_TOKEN);
        preferences.removeValueString(VTCString.ACCOUNT_ID);
        preferences.removeValueString(VTCString.AUTHEN_TYPE);
        // A new instance rather than cleared fields; see userModel.
        userModel = new UserModel();
        // The callback is optional and fires only after the session is cleared.
        if (signOutCallBack != null) {
            signOutCallBack.onSignout();
        }
    }

    public static void openShopNonSecure(Activity act, int requestCode) {
        act.startActivityForResult(new Intent(act, Payment.class), requestCode);
    }

    /**
     * The game server's name and "server,role,account", sent with each purchase confirm.
     */
    public static void updateGameInfo(String serverName, String data) {
        // Both are kept in VTCString statics until the next call, and each later confirm sends the
        // latest values.
        VTCString.SERVER_GAME = serverName;
        VTCString.EXTENTIONDATA = data;
    }

    public static void hitActivityAppsFlyer(Context context, String eventName, Map<String, Object> eventValue) {
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
    }

    public static void showPopupSuccess(String description) {
        // Built on the activity stored by initStartSDK, which must still be showing. A null button
        // listener simply dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(description)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void setOnSignOutCallBack(onSignOutCallBack callBack) {
        signOutCallBack = callBack;
    }

    public static void setDidPurchaseSuccessfully(DidPurchaseSuccessfully callBack) {
        didPurchaseSuccessfully = callBack;
    }

    /**
     * May return null when the game never registered a callback, so callers must check before
     * invoking it.
     */
    public static DidPurchaseSuccessfully getDidPurchaseSuccessfully() {
        return didPurchaseSuccessfully;
    }
}
