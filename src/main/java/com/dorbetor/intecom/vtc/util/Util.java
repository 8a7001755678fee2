/*
 * Holds shared constants and mutable static settings: input length limits, activity request and
 * result codes, payment and action type numbers, error-code strings and a URL map. Several numbers
 * are reused across groups, so a value alone does not show which group it belongs to.
 */
package com.dorbetor.intecom.vtc.util;

import java.util.Map;

public class Util {

	public static final int MAX_LENGTH_USERNAME = 16;
	public static final int MAX_LENGTH_PASSWORD = 18;
	public static final int MAX_LENGTH_OTP = 6; 
	public static final int REQUEST_CODE_REGISTER = 1;
	/**
	 * RESULT_REGISTER, REQUEST_CODE_CHANGE_PASSWORD, RERULT_CODE_WEB_PAYMENT_IAP and API_TYPE_IAP
	 * all equal 2, and REQUEST_CODE_LOGIN_OTP equals PAYMENT_VCOIN at 9.
	 */
	public static final int RESULT_REGISTER = 2;
	public static final int REQUEST_CODE_CHANGE_PASSWORD = 2;
	public static final int REQUEST_CODE_RESET_PASSWORD = 3;
	public static final int REQUEST_CODE_RESET_PASSWORD_TYPE = 4;
	public static final int REQUEST_CODE_RESET_PASSWORD_OTP = 5;
	public static final int REQUEST_CODE_RELOGIN = 6;
	public static final int REQUEST_CODE_WEBVIEW_PAYMENT = 8;
	public static final int REQUEST_CODE_LOGIN_OTP = 9;
	public static final int PAYMENT_VCOIN = 9;
	public static final int PAYMENT_TELCO = 10;
	public static final int RESULT_LOGIN = -2;
	public static final int RESULT_LOGIN_SUCCESS = 200;
	public static final int RERULT_CODE_WEB_PAYMENT_IAP = 2;
	public static final int API_TYPE_IAP = 2;
	/**
	 * The non-final fields here are plain mutable statics with default values; any code may
	 * overwrite them at run time, and nothing here synchronizes access to them.
	 */
	public static String GAME_VERSION = "";
	public static String CODE_VERSION = "";
	public static int PAYMENT_TYPE_SECURE = 0;
	public static int DOWNLOAD_TYPE = -1;
	public static int ACTION_FIRST_OPEN = 1;
	public static int ACTION_OPEN = 2;
	public static int ACTION_CLOSE_APP = 3;
	public static int ACTION_CRASH_APP = 4;
	public static int ACTION_CLICK = 5;
	public static int ACTION_INSTALL = 7;
	public static final int API_DEVIDE_TYPE = 4;
	public static int FLAG_REGISTER = 0;
	/**
	 * Has no initializer, so it is null until other code assigns a map.
	 */
	public static Map<String, String> url;
	public static int SHOW_GG_BTN = 1;
	public static int SHOW_FB_BTN = 1;
	public static String INVALID_ACCESS_TOKEN = "-401";
	public static String INVALID_ACCESS_TOKEN_BILLING = "-303";
	public static int LIB_STATUS = 1;
}
