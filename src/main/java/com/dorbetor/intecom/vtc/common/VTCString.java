/*
 * Holds string constants shared across the code: tracking categories, actions, events and labels,
 * cache and request key names, user-facing messages and config lookup keys. The final constants
 * are fixed. The many non-final static fields, most of which start empty, form process-wide
 * mutable state that any class can read or reassign, and this class does no synchronization.
 * Several groups reuse the same literal, or use different codes for similar ideas, so compare
 * values through the constant that defines them rather than by meaning.
 */
package com.dorbetor.intecom.vtc.common;

public class VTCString {

    ////////////////////
    // CATEGORY
    ////////////////////
    public static final String CATEGORY_TRACKING = "Tracking";
    /**
     * The case differs from CATEGORY_TRACKING, so a case-sensitive comparison has to use each
     * constant exactly as written.
     */
    public static final String CATEGORY_AUTHEN = "authen";
    public static final String CATEGORY_PAYMENT = "payment";


    ////////////////////
    // DATA
    ////////////////////
    public static final String ERROR_USER_OR_PASS = "Tài khoản hoặc mật khẩu để trống. Vui lòng thử lại.";
    /**
     * These messages are literal Vietnamese text, with no localization lookup in this class.
     */
    public static final String ERROR_USER = "Tài khoản của bạn không hợp lệ.";
    public static final String ERROR_EXISTED_ACCOUNT = "Tên tài khoản đã tồn tại.";
    public static final String VND = "VND";
    public static final String LABEL_TOPUPVCOIN = "vcoin";
    public static final String LABEL_TOPUPIAP = "Inapp Purchase";

    // VtcPay topup
    public static final String CATEGORY_PAYMENT_ACTION_TOPUP = "topupVcoin";
    public static final String CATEGORY_PAYMENT_LABEL_TOPUP = "vtcPay";


    ////////////////////
    // ACTION
    ////////////////////
    public static final  String ACTION_LOGIN = "Login";
    public static final String ACTION_REGISTER = "Register";
    /**
     * Same literal as CATEGORY_PAYMENT_ACTION_TOPUP, but the two are separate constants, so
     * changing one leaves the other unchanged.
     */
    public static final String ACTION_TOPUPVCOIN = "topupVcoin";
    public static final String ACTION_INGAME = "ingame";

    /**
     * These key names match the campaign parameter names that appear in the URL_FACEBOOK and
     * URL_GOOGLE query strings below.
     */
    public static final String ACTION_UTM_SOURCE = "utm_source";
    public static final String ACTION_UTM_MEDIUM = "utm_medium";
    public static final String ACTION_UTM_CAMPAIGN = "utm_campaign";
    public static final String ACTION_INSTALLED = "installed";
    public static final String ACTION_CRASH = "crash";

    ////////////////////
    // LOGIN & REGISTER
    ////////////////////
    public static final String AUTHEN_TYPE_VTC = "0";
    public static final String AUTHEN_TYPE_FB = "1";
    public static final String AUTHEN_TYPE_GG = "2";

    /**
     * These reuse "0" and "1", which AUTHEN_TYPE also uses, so the value alone does not tell which
     * scheme it belongs to.
     */
    public static final String AUTO_AUTHEN_REGISTER = "0";
    public static final String AUTO_AUTHEN_LOGIN = "1";


    ////////////////////
    // FB AND GG
    ////////////////////
    public static final String SOCIAL_TYPE_GG = "2";
    /**
     * These codes differ from the AUTHEN_TYPE codes: Google is "2" in both, but Facebook is "3"
     * here and "1" there, so one set cannot stand in for the other.
     */
    public static final String SOCIAL_TYPE_FB = "3";



    ////////////////////
    // CACHE
    ////////////////////
    public static final String CACHE_AdsID = "AdsID";
    /**
     * These are key names. The holder fields further down with similar names, such as AdsID,
     * GA_ID, GA_CLIENT_ID and CLIENT_ID, are separate fields that hold values.
     */
    public static final String CACHE_GA_ID = "GA_ID";
    public static final String CACHE_GA_CLIENT_ID = "GA_CLIENT_ID";
    public static final String CACHE_CLIENT_ID = "CLIENT_ID";
    public static final String CACHE_DeviceToken = "DeviceToken";
    public static final String CACHE_INSTALLED_FLAG = "INSTALLED_FLAG";
    public static final String CACHE_UTM = "UTM";
    public static final String IAP_CACHE = "IAP_CACHE";
    public static final String PAYMENT_CACHE = "PAYMENT_CACHE";

    // Confirmed
    public static final String CONFIRM_AMOUNT = "Amount";
    public static final String CONFIRM_DESCRIPTION = "Description";
    public static final String CONFIRM_FIRST_OPEN = "isFirstOpen";

    ////////////////////
    // RESULT
    ////////////////////
    public static final String RESULT_GA_TRACKING_ID = "gaTrackingId";
    public static final  String RESULT_CONVERSION = "conversion";
    public static final  String RESULT_CONVERSION_ID = "conversionId";
    public static final  String RESULT_CONVERSION_LABEL = "label";
    public static final  String RESULT_CONVERSION_VALUE = "value";
    public static final String RESULT_SHOW_FACEBOOK_BTN = "showFacebookButton";
    public static final String RESULT_SHOW_GOOGLE_BTN = "showGoogleButton";

    ////////////////////
    // SUCCESS
    ////////////////////
    public static final String SECTION_TIME = "time";
    /**
     * The detail key is "detailMsg", not "detail".
     */
    public static final String SECTION_DETAIL = "detailMsg";
    public static final String SECTION_STATUS = "status";
    public static final String SECTION_DATE = "date";


    ////////////////////
    // Event
    ////////////////////
    public static final String CLICK_EVENT = "Click";
    public static final String OPEN_EVENT = "openApp";
    public static final String CLOSE_APP_EVENT = "closeApp";
    public static final String FIRST_OPEN_EVENT = "firstOpen";
    public static final String INAPP_EVENT = "inappEvent";


    ////////////////////
    // CACHED
    ////////////////////
    public static String AdsID = "";
    public static String GA_ID = "";
    public static String FACEBOOK_APP_ID = "";
    public static String GOOGLE_CLIENT_ID = "";
    public static String GOOGLE_CLIENT_SECRET = "";
    public static String GCM_ID = "";

    public static String GA_CLIENT_ID = "";
    public static String CLIENT_ID = "";
    public static String CLIENT_SECRET = "";

    public static String UTM = "";
    public static String UTM_DIRECT = "";
    public static String EXTENTIONDATA = "";

    public static String DEV_KEY = "";
    public static String DEVICE_TOKEN = "";

    public static String DEVICE_IP = "";
    public static String DEVICE_MANUFACTURE = "";
    public static String DEVICE_MODEL_NAME = "";
    /**
     * Unlike its neighbours, this starts as a name, while DEVICE_OPERATING_SYSTEM_ANDROID below is
     * the code "2" for the same system.
     */
    public static String DEVICE_OPERATING_SYSTEM = "Android";
    public static String DEVICE_OPERATING_SYSTEM_VERSION = "";



    ////////////////////
    // INSTALLED
    ////////////////////
    public static String URL_FACEBOOK = "democlpt://?utm_source=facebook&utm_campaign=demo&utm_medium=1706";
    /**
     * This is a bare query string with no scheme or "?", unlike URL_FACEBOOK, which has both.
     */
    public static String URL_GOOGLE = "utm_source=google&utm_medium=datlodo&utm_term=runiin&utm_content=3006&utm_campaign=demo&network=g&creative=103110755334&campaignid=614071656&keyword=free games&matchtype=b&loc_physical_ms=1028581&ai=Cz_F2jF1oV4zSEdem9AXb65yICcqkpIdFhrHpuIAD3s_oBAgAEAEgl-C8CygCYMG1-g2gAYvpqqQDyAEBqQL8ozEcGafIPaoEKU_QFkCjRfR2VGUOsuy7o8hqbu9FTkCaY8a71yFiimGmO9883XKSZnvWoAYasAYB2AYCgAfdltVbiAcBkAcCqAemvhvYBwE&gclid=CjwKEAjwqJ67BRCzzJ7Hy-LYlFYSJABwp9PGVDS18sHZd5D41RhzKAju0rj7DOmQEPbgOQBnu_2MZxoCphzw_wcB&conv=881505419";

    ////////////////////
    // SDK VALUE
    ////////////////////
    public static String ACCESS_TOKEN = "access_token";
    /**
     * From here on the key names are non-final, so reassigning one changes that key for every
     * reader. Note the paired spellings: ACCESS_TOKEN is "access_token" but ACCESSTOKEN is
     * "accessToken".
     */
    public static String USER_NAME = "username";
    public static String PASSWORD = "password";
    public static String AUTHEN_TYPE = "authenType";
    public static String ACCOUNT_ID = "accountId";
    public static String SCREEN_RESOLUTION = "";
    public static String DEVICE_OPERATING_SYSTEM_ANDROID = "2";
    public static String DEVICE_TYPE = "4";
    public static String VERSION_NAME = "";
    public static String SDK_VERSION = "2.0.11";
    /**
     * This adds a fourth segment to SDK_VERSION's value, but both are separate literals, so
     * raising one does not raise the other.
     */
    public static String DIRECT_SDK_VERSION = "2.0.11.1";
    public static String PACKAGE_NAME = "";
    public static String ACCOUNTNAME = "accountName";
    public static String ACCESSTOKEN = "accessToken";
    public static String SECURE_CODE = "secureCode";
    public static String SECURE_TYPE = "secureType";
    public static String GAME_VERSION = "gameVersion";
    public static String SERVER_GAME = "";
    public static String FIRST_LOGIN = "firstLogin" ;
    public static String ATTT = "attt";

    ////////////////////
    // NOTIFICATION
    ////////////////////
    public static String NOTI_RECEIVED = "RECEIVED";
    /**
     * Notification states and intent extra keys; each extra key carries the "sdkNoti" prefix.
     */
    public static String NOTI_CLICKED = "CLICKED";
    public static String NOTI_INTENT_KEY_ACCOUNT_ID = "sdkNotiAccountId";
    public static String NOTI_INTENT_KEY_ACCOUNT_NAME = "sdkNotiAccountName";
    public static String NOTI_INTENT_KEY_TIME = "sdkNotiTime";
    public static String NOTI_INTENT_KEY_ID = "sdkNotiId";
    public static String NOTI_INTENT_KEY_CLIENT_ID = "sdkNotiClientId";

    ////////////////////
    // META DATA CONFIG SDK
    ////////////////////
    public static String CONFIG_FB_APP_ID = "sdk_facebook_app_id";
    /**
     * CONFIG_ constants are lookup names. The values found under them are a separate matter from
     * FACEBOOK_APP_ID and the other holders above, which this class never sets from these keys.
     */
    public static String CONFIG_GG_CLIENT_ID = "sdk_google_client_id";
    public static String CONFIG_GG_CLIENT_SECRET = "sdk_google_client_secret";
    public static String CONFIG_GCM_ID = "sdk_gcm_id";
    public static String CONFIG_APPSFLYER_DEV_KEY = "sdk_appsflyer_dev_key";
    public static String CONFIG_CLIENT_ID = "sdk_client_id";
    public static String CONFIG_CLIENT_SECRET_KEY = "sdk_client_secret_key";
    public static String CONFIG_DIRECT_DOWNLOAD = "sdk_direct_download";
    public static String CONFIG_UTM = "sdk_utm";
    public static String CONFIG_NOTIFICATION = "sdk_notification";

    /**
     * These are non-final, start empty and are assigned nowhere in this class.
     */
    public static String IS_ROOT = "";
    public static String SNT = "";
    public static String VER = "";
    public static String DEX = "";
    public static String LIBARM = "";
    public static String LIBX86 = "";
    public static String DLL = "";
    /**
     * Final again: fixed markers for the start and finish steps of a store payment.
     */
    public static final String PAYMENT_START_STEP = "START_PAY_STORE";
    public static final String PAYMENT_FINISH_STEP = "FINISH_PAY_STORE";
}
