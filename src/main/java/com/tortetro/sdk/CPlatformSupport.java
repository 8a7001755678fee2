/*
 * Bridges the game's generic platform interface to the SDKManager login and shop screens, the
 * ElbeLor event tracker and OneSignal. Each interface method unpacks a positional Object[] and
 * forwards the values to those SDKs, keeping the owner activity, debug flag, listener and role or
 * server details in fields; the static ones are shared through the single instance from
 * getInstance. init must run first, because logout and onActivityResult call the listener it
 * stores. login and the shop open SDK screens with request codes 200 and 300, and onActivityResult
 * dispatches on those codes. One-time tracking events are guarded by boolean flags in the
 * "VPCollect" shared preferences.
 */
package com.tortetro.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.onesignal.OneSignal;
import com.snail.billing.DataCache;
import com.tortetro.anysdk.R;
import com.tortetro.joinutil.SnailAnySDKListener;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.tracking.AppConfig;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.elbelor.sdk.ElbeLor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CPlatformSupport implements IPlatformSupport
{
    private static final String TAG = "appstore";
    /**
     * Static, so it is shared by every caller. It is replaced by initSDK, login and onCreate, and
     * exitGame, submitLogin, roleLevelUp and onActivityResult read it, so one of those setters
     * must have run first.
     */
    private static Activity mOwnnerActivity;
    private static final String sm_strPartnerID = "007";
    private static final String sm_strGameID = "44";
    private static CPlatformSupport staInst = null;
    private static boolean mIsLandScape = false;
    private static int mOrientation = 0;
    /**
     * Set by initSDK and possibly overridden later by onNewIntent; when true, createOrderNo marks
     * DataCache as sandbox.
     */
    private static boolean mDebugMode = false;
    static boolean smIsCreatedFloatView = false;
    private final String PARTNERID = "643";
    private final boolean mSwitvhAccout = false;
    /**
     * Filled by createOrderNo from its server and account arguments.
     */
    private String mServerId = "";
    private String mAccountId = "";
    private String mAccount = "";
    private String nRoleLevel = null;
    private String strRoleName = null;
    private String strRoleId = null;
    private String strServrID = null;
    private String strServrName = null;
    private String strAccountID = null;
    private String strProductId = null;
    private String platformId;
    /**
     * Stored by init; logout and the login branch of onActivityResult call it, so they need init
     * to have run first.
     */
    private SnailAnySDKListener snailAnySDKListener;
    private String appsFlyerKey = "";
    private String metapsAppId = "";
    private final int PLATFORM_LOGIN_SUCCESS = 1;
    private final int PLATFORM_LOGIN_FAIL = 0;
    private final int CENTERFLOATVIEWSHOW = 1;
    private final int CENTERFLOATVIEWDISMISS = 0;
    private int hasShowCenterFloatView = CENTERFLOATVIEWSHOW;
    private String amount = null;
    private String package_name = "";

    /**
     * Stores the activity, debug flag and orientation in static fields, builds the SDK config,
     * starts SDKManager and ElbeLor, and reports success to the listener with code 0. The sign-out
     * and purchase callbacks are registered with empty bodies, so those SDK events cause no action
     * here.
     */
    private void initSDK(
            Activity activity,
            int appid,
            String appkey,
            int orientation,
            boolean isDebugMode,
            SnailAnySDKListener snailAnySDKListener) {
        mOwnnerActivity = activity;
        mDebugMode = isDebugMode;
        mOrientation = orientation;

        // Outside debug mode the log level is set to 6; onNewIntent can later set it to 1.
        if (!isDebugMode) {
            LogTool.LEVEL = 6;
        }

        AppConfig appConfig = new AppConfig();
        appConfig.setFacebookAppID("YOUR_FACEBOOK_APP_ID");
        appConfig.setGoogleClientID("YOUR_GOOGLE_CLIENT_ID");
        appConfig.setGoogleClientSecret("YOUR_GOOGLE_CLIENT_SECRET");
        appConfig.setGcmID("YOUR_GCM_SENDER_ID");
        appConfig.setDevKey("YOUR_DEV_KEY");

        // ElbeLor.init must run before any ElbeLor.getInstance().trackEvent call in this
        // class.
        SDKManager.initStartSDK(mOwnnerActivity);

        // START ElbeLor
        ElbeLor.init(mOwnnerActivity, "YOUR_ELBELOR_CLIENT_ID", "YOUR_ELBELOR_SECRET_KEY");

        SDKManager.setOnSignOutCallBack(new SDKManager.onSignOutCallBack() {
            @Override
            public void onSignout() {
            }
        });

        SDKManager.setDidPurchaseSuccessfully(new SDKManager.DidPurchaseSuccessfully() {
            @Override
            public void onDidPurchaseSuccessfully() {
            }
        });

        // An exception thrown by the game's listener is only printed, so initSDK still returns
        // normally.
        try {
            snailAnySDKListener.onInitFinished(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Of its arguments only activity and userId are used. It records a checkout event and opens
     * the shop with request code 300; that result comes back through onActivityResult.
     */
    private void payForProduct(
            Activity activity,
            String productid,
            String serial,
            int amount,
            int price,
            int oplice,
            String productName,
            String desc,
            String userId,
            String backURL) {
        ElbeLor.getInstance().trackEvent("Initial Checkout", "vp_initiated_checkout", "", 1);
        SDKManager.openShopNonSecure(activity, 300);
        Log.v(TAG, "===useID====" + userId);
        Log.v(TAG, "openShop==============");

    }

    /**
     * Created lazily on first call and returned on every later call.
     */
    public static CPlatformSupport getInstance() {
        if (staInst == null) {
            staInst = new CPlatformSupport();
        }
        return staInst;
    }

    @Override
    public void init(Object[] params) {
        // Positional layout: activity, app id, app key, orientation, debug flag, listener. Indices
        // 1, 3 and 4 are parsed from their toString text, so a non-numeric id or orientation
        // throws NumberFormatException.
        Activity activity = (Activity) params[0];
        int appid = Integer.valueOf(params[1].toString());
        String appkey = params[2].toString();
        int orientation = Integer.valueOf(params[3].toString());
        boolean isDebugMode = Boolean.valueOf(params[4].toString());
        snailAnySDKListener = (SnailAnySDKListener) params[5];
        initSDK(activity, appid, appkey, orientation, isDebugMode, snailAnySDKListener);

    }

    @Override
    public void createOrderNo(Object[] params) {
        Activity activity = (Activity) params[0];
        String strGameID = params[1].toString();
        String strServrID = params[2].toString();
        String strAccountID = params[3].toString();
        String chpointjs = params[4].toString();
        Log.v(TAG, "extra|" + chpointjs);
        strProductId = parsejson(chpointjs, "productid");
        String usdPrice = parsejson(chpointjs, "usdPrice");
        String locPrice = parsejson(chpointjs, "loocalPrice");
        amount = usdPrice;
        String productName = parsejson(chpointjs, "productname");
        Log.v(TAG, "strGameID|" + strGameID + "strServrID|" + strServrID + "strAccountID|" + strAccountID);
        Log.v(TAG, "strProductId|" + strProductId + "amount|" + amount + "productName|" + productName);
        if (mDebugMode) {
            DataCache.getInstance().isSandbox = true;
        }

        mServerId = strServrID;
        mAccountId = strAccountID;
    }

    /**
     * Opens the SDK sign-in screen with request code 200; the result arrives in onActivityResult.
     */
    @Override
    public void login(Object[] params) {
        Activity activity = (Activity) params[0];
        mOwnnerActivity = activity;
        SDKManager.SignIn(mOwnnerActivity, 200);
        Log.w(TAG, "login=========");
    }

    @Override
    public void logout(Object[] params) {
        Activity activity = (Activity) params[0];
        Log.d(TAG, "logout");
        SDKManager.Signout();
        snailAnySDKListener.onLogoutFinished(0, "logout");
    }

    @Override
    public void payProduct(Object[] params) {

        Activity activity = (Activity) params[0];
        String strOrderNo = params[1].toString();
        String strProductId = params[2].toString();
        int amount = Integer.valueOf(params[3].toString());
        int money = Integer.valueOf(params[4].toString());
        String productName = params[5].toString();
        String desc = params[6].toString();
        String strUserId = params[7].toString();
        String Backurl = params[8].toString();
        // An empty back URL only produces a log line and a toast; the payment still proceeds
        // below.
        if ("".equals(Backurl) || Backurl == null) {
            LogTool.w(TAG, "backurl为空");
            Toast.makeText(activity, "backurl为空!", Toast.LENGTH_LONG).show();
        }
        LogTool.w(TAG, "price = " + String.valueOf(money) + "|desc=" + desc
                        + "|productName=" + productName + "|userId=" + strUserId + "|backURL"
                        + Backurl + "|serial:" + strOrderNo
        );
        // The price is passed in both price slots.
        payForProduct(activity, strProductId, strOrderNo, amount, money, money, productName,
                desc, strUserId, Backurl
        );

    }

    /**
     * Positional layout: role level, role name, role id, server id, server name, login name. The
     * account id comes from SDKManager.userModel rather than the arguments, so a login must have
     * completed. Server "s1", role "r9" and account "42" give the data string "s1,r9,42", sent
     * with the server name.
     */
    @Override
    public void submitLogin(Object[] params) {
        nRoleLevel = params[0].toString();
        strRoleName = params[1].toString();
        strRoleId = params[2].toString();
        strServrID = params[3].toString();
        strServrName = params[4].toString();
        String strLoginName = params[5].toString();
        strAccountID = SDKManager.userModel.getAccountId();
        Log.v(TAG, "submitLogin strAccountID:" + strAccountID);
        String strData = strServrID + "," + strRoleId + "," + strAccountID;
        SDKManager.updateGameInfo(strServrName, strData);
        Log.w(TAG,
                "extentionData:" + strData +
                        "|snailAccountID" + strLoginName +
                        "|strAccountID:" + strAccountID +
                        "  strServrID:" + strServrID +
                        "  mOwnnerActivity:" + mOwnnerActivity
        );

    }

    @Override
    public void onPause() {
        if (mOwnnerActivity != null) {
        }
    }

    @Override
    public void onResume() {
        if (mOwnnerActivity != null) {
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * The dialog is built on the passed activity, but its texts come from mOwnnerActivity's
     * resources, so that field must already be set. It cannot be dismissed by back or outside
     * touch: OK finishes the passed activity and Cancel only closes the dialog.
     */
    @Override
    public void exitGame(Object[] params) {
        final Activity activity = (Activity) params[0];
        String message = mOwnnerActivity.getResources().getString(R.string.exit_message_title);
        String btnOK = mOwnnerActivity.getResources().getString(R.string.exit_button_ok);
        String btnCancle = mOwnnerActivity.getResources().getString(R.string.exit_button_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(btnOK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                    }
                })
                .setNegativeButton(btnCancle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void switchAccount() {

    }

    @Override
    public boolean channelhasSwitchAccount() {
        return false;
    }

    @Override
    public void enterUserCenter(Object[] params) {
        Activity activity = (Activity) params[0];
    }

    @Override
    public void enterBBS(Object[] params) {

    }

    /**
     * The debug flag changes only when the intent carries a "debugMode" extra. A true value sets
     * the log level to 1; a false value clears the flag but leaves the level unchanged.
     */
    @Override
    public void onNewIntent(Object[] params) {
        Intent intent = (Intent) params[0];
        Boolean hasExtraDebugMode = intent.hasExtra("debugMode");
        Log.w(TAG, "onNewIntent = ==mDebugMode" + mDebugMode + "Boolean hasExtraDebugMode:" + hasExtraDebugMode);

        if (hasExtraDebugMode) {
            mDebugMode = intent.getBooleanExtra("debugMode", false);
            if (mDebugMode) {
                Log.w(TAG, "onNewIntent  set LogTool.LEVEL: " + mDebugMode);
                LogTool.LEVEL = 1;
            }
        }
    }

    /**
     * Tracks two one-time milestones, each guarded by its own preference flag and committed right
     * away. The first call with level 5 and both flags false fires both events and sets both
     * flags; later calls fire neither, and level 3 fires only the level event.
     */
    @Override
    public void roleLevelUp(Object[] params) {
        Activity activity = (Activity) params[0];
        Log.d(TAG, "REQ_ROLELEVELUP");
        int level = Integer.valueOf(params[1].toString());

        SharedPreferences settings = mOwnnerActivity.getSharedPreferences("VPCollect", Context.MODE_PRIVATE);

        boolean isTutorialComplete = settings.getBoolean("TutorialCompletion", false);
        Log.d(TAG, "roleLevelUp: " + isTutorialComplete);
        boolean level2Reached = settings.getBoolean("level_reach2", false);
        if ((!level2Reached) && (level >= 2)) {
            ElbeLor.getInstance().trackEvent("Level Achieved", "vp_level_achieved", "", 1);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("level_reach2", true);
            //save the remember
            editor.commit();
        }
        if ((!isTutorialComplete) && (level >= 4)) {
            ElbeLor.getInstance().trackEvent("Complete Tutorial", "vp_tutorial_completion", "", 1);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("TutorialCompletion", true);
            editor.commit();
        }
    }

    @Override
    public void roleVipLevelUp(Object[] params) {

    }

    @Override
    public void roleSubmitTask(Object[] params) {

    }

    @Override
    public void costSubmit(Object[] params) {

    }

    @Override
    public void refreshRank(Object[] params) {

    }

    @Override
    public void friendNum(Object[] params) {

    }

    /**
     * params[0] is not read; unlike submitLogin, the server name comes at index 3 and the server
     * id at index 4.
     */
    @Override
    public void createRole(Object[] params) {
        strRoleName = params[1].toString();
        strRoleId = params[2].toString();
        strServrName = params[3].toString();
        strServrID = params[4].toString();

        Map<String, Object> segmentation = new HashMap<String, Object>();
        segmentation.put("CreateRole", strServrID);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    /**
     * Dispatches on the request codes used by login and payForProduct.
     */
    @Override
    public void onActivityResult(Object[] params) {
        int requestCode = Integer.valueOf(params[0].toString());
        int resultCode = Integer.valueOf(params[1].toString());
        Intent data = (Intent) params[2];
        //user click on login success
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 200)) {

            Common.showLog("CallBack Login:" + SDKManager.userModel.getAccountName());
            //callback login information to game app.
            String strAccToken = SDKManager.userModel.getAccessToken();
            String strUsername = SDKManager.userModel.getAccountName();
            strAccountID = SDKManager.userModel.getAccountId();
            // Token "abc", account "42" and user "bob" give "#vtc_gmidabc,42$bob", which is passed
            // to the listener along with code 2.
            String loginStr = "#vtc_gmid" + strAccToken + "," + strAccountID + "$" + strUsername;
            LogTool.w(TAG, "userid=" + strAccountID + "|username=" + strUsername);
            snailAnySDKListener.onLoginFinished(2, strUsername, strAccToken, loginStr);
            SharedPreferences settings = mOwnnerActivity.getSharedPreferences("VPCollect", Context.MODE_PRIVATE);

            boolean isRegistration = settings.getBoolean("isRegistration", false);
            // The login event fires on every successful sign-in; registration fires only until the
            // "isRegistration" flag is stored.
            ElbeLor.getInstance().trackEvent("Login", "vp_login", "", 1);
            if (!isRegistration){
                ElbeLor.getInstance().trackEvent("Register", "vp_complete_registration", "", 1);
                //save
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("isRegistration", true);
                //save the remember
                editor.commit();
            }
        } else if (requestCode == 300) {
            Log.v(TAG, "openShopSuccess=====|requestCode===" + requestCode + "|resultCode====" + resultCode);

            if (resultCode == 1) {

                SDKManager.SignIn(mOwnnerActivity, 200);

            }
        }
    }

    //Application初始化
    @Override
    public void appOnCreate(Object[] params) {
        Context context = (Context) params[0];
        // OneSignal is started with the context given at application creation.
        OneSignal.startInit(context).init();
    }

    //Application结束
    @Override
    public void appOnTerminate(Object[] params) {

    }

    //Application.attachBaseContext
    @Override
    public void appAttachBaseContext(Object[] params) {
        Application app = (Application) params[0];
    }

    /**
     * Returns the named value as text, or null when either argument is null, the text is not valid
     * JSON or the key is absent, because JSONException is caught. For {"a":5} and "a" it returns
     * "5".
     */
    String parsejson(String json, String keyName) {
        String result = null;
        if (json != null && keyName != null) {
            JSONObject jb;
            try {
                jb = new JSONObject(json);
                result = jb.get(keyName).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void onCreate(Object[] params) {
        Activity activity = (Activity) params[0];
        mOwnnerActivity = activity;
        try {
            // Reads two meta-data strings from the manifest; only NameNotFoundException is caught.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            package_name = activity.getPackageName();
            appsFlyerKey = appInfo.metaData.getString("AppsFlyerKey");
            metapsAppId = appInfo.metaData.getString("Metaps_Appid");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unlock(Object[] params) {
        String achivementStr = (String) params[0];

    }

    @Override
    public void onShowAchievements(Object[] params) {
        Activity activity = (Activity) params[0];
    }

    @Override
    public void platformLoginBack(Object[] params) {
        Activity activity = (Activity) params[0];
        int resultCode = ((Integer) params[1]).intValue();
    }

}
