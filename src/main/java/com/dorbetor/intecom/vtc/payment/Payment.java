/*
 * Runs the shop screen where a signed-in user picks a package and pays for it. On start it asks
 * the server for the package groups and for the account and web-payment data, then fills the tab
 * buttons and the list from the replies that arrive in onPostExecuteSuccess. A buy tap either
 * opens the web payment screen or creates a server order and starts in-app billing; a billing
 * purchase is then confirmed with the server and reported as a finish step. Preferences hold a
 * per-user purchase history and a ",,"-separated queue of finish-step bodies that is resent and
 * trimmed on later successes. The static activityInstance lets other code close the open shop.
 */
package com.dorbetor.intecom.vtc.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbetor.intecom.vtc.adapter.AdtPayment;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.Device;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.connection.VtcHttpConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionHitActivity;
import com.dorbetor.intecom.vtc.fragment.FMHistory;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.model.IapItem;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.util.PreferenceUtil;
import com.dorbetor.intecom.vtc.util.Util;
import com.dorbetor.intecom.vtc.vtclogin.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as click listener, list-item listener, billing handler and request listener,
 * so every server reply for the requests sent below comes back to onPostExecuteSuccess or
 * onPostExecuteError, keyed by its TypeActionConnection.
 */
public class Payment extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BillingProcessor.IBillingHandler,
		RequestListener {

	/**
	 * Passed as the license argument each time showPackages builds a BillingProcessor.
	 */
	private static final String licenseKey = null;
	/**
	 * Set in onCreate and cleared when that screen is destroyed, so initcloseShop finishes the
	 * most recently created shop screen while it is open.
	 */
	private static Activity activityInstance = null;

	/**
	 * Both activity and context are set to this screen in onCreate before initViews runs, so every
	 * preference read below uses the same store.
	 */
	private Activity activity;
	private Context context;
	private ListView listPayment;
	private AdtPayment adapter;
	private RelativeLayout containerView;
	private RelativeLayout aboveLayout;
	private String wapInfo;
	private TextView tvAccountName;
	private TextView tvVcoin;
	private TextView tvVcoinTitle;
	private Button btn_KNB;
	private Button btn_MonthCard;
	private Button btn_IAP;
	private Button btn_Help;
	private Button btn_Info;
	private Button btn_History;
	/**
	 * Each package array stays null until handlePackageData finds a non-empty "packages" list for
	 * its group; onClick hides the list while the tapped group's array is null.
	 */
	private JSONArray objKNB;
	private JSONArray objMonthCard;
	private JSONArray objIAP;
	private VtcConnection connection;
	/**
	 * Key of the last package tapped; onActivityResult reuses it to create an order when the web
	 * screen hands the purchase back for billing.
	 */
	private String selectedKey = "";
	/**
	 * Set on every buy tap; the create-order success branch reads its Google mapping key to start
	 * the billing purchase.
	 */
	private PaymentItem paymentItem;
	private WebView webview;
	private String helpUrl = "";
	private String guideUrl = "";
	/**
	 * Description of the last tapped package, copied into each purchase history entry by
	 * saveIapHistory.
	 */
	private String itemDetail;
	private int displayWidth;
	private int displayHeight;
	/**
	 * Body of the last start step sent; onProductPurchased queues it and sends it again as the
	 * finish step.
	 */
	private String lastStartStepJson;
	private String accountId = "";
	/**
	 * Last non-empty create-order reply; it becomes the start step's orderNo and the uuid field of
	 * the confirm request.
	 */
	private String orderData = "";

	/**
	 * A new client is installed on each call, so each help or guide load gets its own
	 * progressDialog field starting at null.
	 */
	private void initWebView(final Context context, WebView webView,
			String url) {

		webView.setWebViewClient(new WebViewClient() {

			ProgressDialog progressDialog;

			// Loads every followed link in this same view and returns true, so navigation never
			// leaves the shop screen.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// The dialog is dismissed but the field keeps it, so later resource loads on this
				// client do not show a second dialog.
				if (progressDialog != null && progressDialog.isShowing()) {

					progressDialog.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onLoadResource(WebView view, String url) {

				// The first resource request of a load creates and shows the dialog;
				// onPageFinished closes it.
				if (progressDialog == null) {

					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage("Loading...");
					progressDialog.show();
				}
			}
		});

		webView.loadUrl(url);
	}

	/**
	 * Null until the first buy tap; each tap replaces it with a new processor, and onDestroy
	 * releases only the last one.
	 */
	private BillingProcessor bp = null;

	/**
	 * Body and query map of the latest confirmOrder call, kept so they can be serialized into the
	 * purchase history.
	 */
	private JSONObject objConfirmInnapp = new JSONObject();
	private Map<String, String> hmInnapp = new HashMap<>();

	/**
	 * Billing gets the first look at every result; when bp is null the superclass is not called.
	 * The switch then runs on the result code alone, and two of its cases also check the request
	 * code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (bp != null) {

			if (!bp.handleActivityResult(requestCode, resultCode, data))
				super.onActivityResult(requestCode, resultCode, data);
		}

		switch (resultCode) {

		case 1:

			// Only results from the web payment screen opened by a buy tap are handled here; data
			// must carry a "titileReturn" extra.
			if (requestCode == Util.REQUEST_CODE_WEBVIEW_PAYMENT) {

				Common.showLog("closeview00");
				String titileReturn = data.getExtras().getString("titileReturn");
				Common.showLog("titileReturn: " + titileReturn);

				if (titileReturn.equals("closeview")) {

					Common.showLog("closeview");
					Payment.this.finish();
				}else if(titileReturn.equals("forcelogin")){
					Payment.this.setResult(1);
					Payment.this.finish();
				}
			}

			break;

		// The web screen can return a package for billing; createOrder then starts the same path a
		// type-3 package takes directly from the buy tap.
		case Util.RERULT_CODE_WEB_PAYMENT_IAP:

			if (requestCode == Util.REQUEST_CODE_WEBVIEW_PAYMENT) {

				createOrder(selectedKey);
				Common.showLog("initCreateOrder:" + selectedKey);
			}

			break;

		case Util.PAYMENT_VCOIN:

			// onPurchaseSuccess runs first and finishes the screen; the balance text is rewritten
			// afterwards only when the "vcoin" extra is zero or more.
			if (data != null) {

				onPurchaseSuccess(String.valueOf(data.getExtras().get("message")), data.getExtras().getInt("amount"));

				if (String.valueOf(SDKManager.userModel.getVcoinBalance()) != null
						&& data.getExtras().getInt("vcoin") >= 0) {

					// The balance digits are passed to Common.splitByLength with 3, and the result
					// gets the vcoin unit string from resources appended.
					String txtVcoin = Common.splitByLength(String.valueOf(data.getExtras().getInt("vcoin")), 3);
					tvVcoin.setText(txtVcoin + getResources().getString(R.string.sdk_vcoin));
				}
			}

			break;

		case Util.PAYMENT_TELCO:

			if (data != null) {

				onPurchaseSuccess(String.valueOf(data.getExtras().get("message")), data.getExtras().getInt("amount"));
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Sends a purchase tracking event with count 1, the given amount as revenue and currency VND,
	 * tells the SDK purchase listener, finishes this screen, and only then shows the success popup
	 * with the server's description.
	 */
	private void onPurchaseSuccess(String description, int amount) {

		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_purchase", 1);
		eventValue.put("af_revenue", amount);
		eventValue.put("af_currency", "VND");

		SDKManager.hitActivityAppsFlyer(Payment.this, "af_purchase", eventValue);

		SDKManager.getDidPurchaseSuccessfully().onDidPurchaseSuccessfully();

		finish();
		SDKManager.showPopupSuccess(description);
	}

	/**
	 * Appends the key plus the ",," separator, so a cache of "A,," becomes "A,,B,," after saving
	 * "B". processPendingOrders and checkPendingOrders split on the same separator.
	 */
	private void saveOrderNo(String key) {

		Common.showLog("initSaveOrderNo");
		String str = Common.getPreferenceUtil(activity).getValueString(VTCString.PAYMENT_CACHE) + key + ",,";

		Common.getPreferenceUtil(activity).setValueString(VTCString.PAYMENT_CACHE, str);
	}

	/**
	 * The history list lives under a preference key equal to the current user name. This drops its
	 * newest entry, the one confirmOrder added just before sending, and expects the list to hold
	 * at least one entry.
	 */
	private void removeLastIapItem() {

		Common.showLog("initRemoveCacheIap: "
				+ Common.getPreferenceUtil(activity).getValueString(
						Common.getPreferenceUtil(Payment.this).getValueString(VTCString.USER_NAME)));

		String strIap = Common.getPreferenceUtil(activity).getValueString(
				Common.getPreferenceUtil(Payment.this).getValueString(VTCString.USER_NAME));

		Gson gson = new Gson();

		List<IapItem> arrItem = gson.fromJson(strIap, new TypeToken<List<IapItem>>() {
		}.getType());

		arrItem.remove(arrItem.size() - 1);

		String stringIap = gson.toJson(arrItem);

		Common.getPreferenceUtil(activity).setValueString(
				Common.getPreferenceUtil(Payment.this).getValueString(VTCString.USER_NAME), stringIap);
	}

	/**
	 * Adds one history entry stamped with the device's local date (dd/MM/yyyy) and time (HH:mm)
	 * and rewrites the whole list under the user-name key; the two branches below differ only in
	 * whether the list starts empty or from stored JSON.
	 */
	private void saveIapHistory(String objItem, String hashMapItem) {

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

		String date = sdf.format(cal.getTime());
		String time = sdf2.format(cal.getTime());

		Gson gson = new Gson();

		String strIap = Common.getPreferenceUtil(activity).getValueString(
				Common.getPreferenceUtil(Payment.this).getValueString(VTCString.USER_NAME));

		// An empty string or the text "null" counts as no history yet, so a new list is started
		// instead of parsing.
		if (strIap.equals("") || strIap.equals("null"))

		{

			List<IapItem> arrItem = new ArrayList<>();

			IapItem iap = new IapItem();
			iap.setDetail(itemDetail);
			iap.setObj(objItem);
			iap.setHashMap(hashMapItem);
			iap.setDate(date);
			iap.setTime(time);
			iap.setUserName(Common.getPreferenceUtil(context).getValueString(VTCString.USER_NAME));

			arrItem.add(iap);

			String stringIap = gson.toJson(arrItem);

			Common.getPreferenceUtil(activity).setValueString(
					Common.getPreferenceUtil(Payment.this).getValueString(VTCString.USER_NAME), stringIap);

		} else {

			List<IapItem> arrayItem = gson.fromJson(strIap, new TypeToken<List<IapItem>>() {
			}.getType());

			IapItem iap = new IapItem();
			iap.setDetail(itemDetail);
			iap.setObj(objItem);
			iap.setHashMap(hashMapItem);
			iap.setDate(date);
			iap.setTime(time);
			iap.setUserName(Common.getPreferenceUtil(context).getValueString(VTCString.USER_NAME));

			arrayItem.add(iap);

			String stringIap = gson.toJson(arrayItem);

			Common.getPreferenceUtil(activity).setValueString(
					Common.getPreferenceUtil(Payment.this).getValueString(VTCString.USER_NAME), stringIap);
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		Payment.this.finish();
	}

	/**
	 * Only a toast is shown here; bp, paymentItem and the server order are left as they are.
	 */
	public void onBillingError(int arg0, Throwable arg1) {

		Common.showLog("onBillingError");
		Toast.makeText(Payment.this, "Thanh toán thất bại", Toast.LENGTH_SHORT).show();
	}

	public void onBillingInitialized() {

		Common.showLog("onBillingInitialized");
	}

	/**
	 * Does nothing while no shop screen is open.
	 */
	public static void initcloseShop() {

		if (activityInstance != null) {

			activityInstance.finish();
		}
	}

	/**
	 * Sends a payment step to /sdk/app/activity. Only "START_PAY_STORE" and "FINISH_PAY_STORE" are
	 * sent; any other value builds the body and sends nothing. The comparisons use the argument as
	 * passed while the body uses the upper-cased form, so callers pass upper case. obj is read
	 * only for FINISH, and orderNo fills only the body's orderNo.
	 */
	private void hitActivityServer(String activityTypeExtend, String obj, String orderNo) {

		try {

			JSONObject objTracking = new JSONObject();
			objTracking.put("gaTrackingId", Common.getPreferenceUtil(context).getValueString(VTCString.CACHE_GA_ID));
			objTracking.put("gaClientId", Common.getPreferenceUtil(context).getValueString(VTCString.CACHE_GA_CLIENT_ID));
			objTracking.put("hitType", "event");

			JSONObject jso = new JSONObject();
			jso.put("activityType", TypeActionHitActivity.TYPE_ACTION_OTHER.getValuesTypeAction());
			// Only the body carries the upper-cased step name; the branch tests further down
			// compare the argument as passed.
			jso.put("activityTypeExtend", activityTypeExtend.toUpperCase());
			jso.put("accountName", Common.getPreferenceUtil(Payment.this).getValueString(VTCString.USER_NAME));
			jso.put("accountId", Common.getPreferenceUtil(Payment.this).getValueString(VTCString.ACCOUNT_ID));
			jso.put("orderNo", orderNo);
			jso.put("clientId", Common.getPreferenceUtil(context).getValueString(VTCString.CACHE_CLIENT_ID));
			jso.put("deviceType", Util.API_DEVIDE_TYPE);
			jso.put("deviceToken", Common.getPreferenceUtil(context).getValueString(VTCString.CACHE_DeviceToken));
			jso.put("manufacture", Device.Manufacturer);
			jso.put("modelName", Device.Model);
			jso.put("adsId", Common.getPreferenceUtil(context).getValueString(VTCString.CACHE_AdsID));
			jso.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
			jso.put("operatingSystemVersion", Device.AndroidVersion);
			jso.put("utm", Common.getPreferenceUtil(context).getValueString(PreferenceUtil.URL_INSTALL));
			// With a null value org.json's put leaves no "agency" key in the body.
			jso.put("agency", null);
			jso.put("trackingModel", objTracking);
			jso.put("screenResolution", VTCString.SCREEN_RESOLUTION);
			jso.put("gameVersion", VTCString.VERSION_NAME);
			jso.put("sdkVersion", VTCString.SDK_VERSION);
			jso.put("bundleId", VTCString.PACKAGE_NAME);
			jso.put("direct", Util.DOWNLOAD_TYPE);

			Common.showLog("hitActivityServer:---" + jso);

			// Nothing is sent while connection is null; initViews creates it before
			// checkPendingOrders, the first caller.
			if (connection != null) {

				if (activityTypeExtend.equals(VTCString.PAYMENT_START_STEP)) {

					connection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_PAYMENT_START_STEP, "/sdk/app/activity",
							jso, true, false, "");

					// Stored after the request is queued so onProductPurchased can save and resend
					// this exact body as the finish step.
					lastStartStepJson = jso.toString();

				} else if (activityTypeExtend.equals(VTCString.PAYMENT_FINISH_STEP)) {

					Common.showLog("initHitActionPayment: " + obj);

					// The finish step resends the stored start body with only its step field
					// overwritten; the freshly built jso is not used here. An obj that is not JSON
					// object text throws JSONException, caught below.
					JSONObject objOrder = new JSONObject(obj);
					objOrder.put("activityTypeExtend", VTCString.PAYMENT_FINISH_STEP);

					connection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_PAYMENT_FINISH_STEP, "/sdk/app/activity",
							objOrder, true, false, "");
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Called after each finish-step success. It sends the oldest queued body and removes it from
	 * the cache, but when only one entry is left it clears the cache without sending.
	 */
	private void processPendingOrders() {

		Common.showLog("initRemoveOrderNo: "
				+ Common.getPreferenceUtil(activity).getValueString(VTCString.PAYMENT_CACHE));

		String orderList = Common.getPreferenceUtil(activity).getValueString(VTCString.PAYMENT_CACHE);

		if (orderList != null && !orderList.equals("") && !orderList.equals("null")) {

			String[] arr = orderList.split(",,");

			List<String> list = new ArrayList<>();

			for (int i = 0; i < arr.length; i++) {

				list.add(arr[i]);

				Common.showLog(i + " ----- " + arr[i]);
			}

			// split drops trailing empty strings, so "A,,B,," gives [A, B]; removing the last
			// leaves [A], A is sent, and the cache becomes "B,,". For "A,," the list is empty
			// after removal and the key is removed.
			list.remove(list.size() - 1);

			if (list.size() > 0) {

				hitActivityServer(VTCString.PAYMENT_FINISH_STEP, list.get(0), "");

				// Keeps everything after the first separator, dropping exactly the entry just
				// sent.
				Common.getPreferenceUtil(activity).setValueString(VTCString.PAYMENT_CACHE,
						orderList.substring(orderList.indexOf(",,") + 2, orderList.length()));

			} else {

				Common.getPreferenceUtil(activity).removeValueString(VTCString.PAYMENT_CACHE);
			}
		}
	}

	/**
	 * At screen start this resends the last queued entry, the one processPendingOrders drops on
	 * the finish step's success, without changing the cache. Trimming waits for that success.
	 */
	private void checkPendingOrders() {

		Common.showLog("initCheckOrderNo: "
				+ Common.getPreferenceUtil(activity).getValueString(VTCString.PAYMENT_CACHE));

		String orderList = Common.getPreferenceUtil(activity).getValueString(VTCString.PAYMENT_CACHE);

		if (orderList != null && !orderList.equals("") && !orderList.equals("null")) {

			String[] arr = orderList.split(",,");
			List<String> list = new ArrayList<>();

			for (int i = 0; i < arr.length; i++) {

				list.add(arr[i]);
			}

			// Sends the newest queued body and leaves the cache as it is.
			hitActivityServer(VTCString.PAYMENT_FINISH_STEP, list.get(list.size() - 1), "");
		}
	}

	/**
	 * Asks the server to create an order for the package key, with user name, token, package name
	 * and download type in the query and a Bearer header. Its success branch sends the start step
	 * and launches the billing purchase.
	 */
	private void createOrder(String key) {

		Map<String, String> hmParam = new HashMap<>();
		hmParam.put("username", Common.getPreferenceUtil(context).getValueString(VTCString.USER_NAME));
		hmParam.put("access_token",
				Common.getPreferenceUtil(context).getValueString(VTCString.ACCESS_TOKEN));
		hmParam.put("bundle_id", getPackageName());
		hmParam.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));

		JSONObject objCreateOrder = new JSONObject();

		try {

			objCreateOrder.put("manufacture", Device.Manufacturer);
			objCreateOrder.put("modelName", Device.Model);
			objCreateOrder.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
			objCreateOrder.put("operatingSystemVersion", Device.AndroidVersion);
			objCreateOrder.put("utm", Common.getPreferenceUtil(context).getValueString(PreferenceUtil.URL_INSTALL));
			objCreateOrder.put("clientId", VTCString.CLIENT_ID);
			objCreateOrder.put("deviceToken", VTCString.DEVICE_TOKEN);
			objCreateOrder.put("deviceType", Util.API_DEVIDE_TYPE);
			objCreateOrder.put("packageId", key);
			objCreateOrder.put("clientIp", VTCString.DEVICE_IP);
			objCreateOrder.put("accountId", Common.getPreferenceUtil(context).getValueString(VTCString.ACCOUNT_ID));
			objCreateOrder.put("authenType", Common.getPreferenceUtil(context).getValueString(VTCString.AUTHEN_TYPE));
			objCreateOrder.put("adsId", VTCString.AdsID);
			objCreateOrder.put("accountName", Common.getPreferenceUtil(context).getValueString(VTCString.USER_NAME));
			objCreateOrder.put("screenResolution", VTCString.SCREEN_RESOLUTION);
			objCreateOrder.put("gameVersion", VTCString.VERSION_NAME);
			objCreateOrder.put("sdkVersion", VTCString.SDK_VERSION);
			objCreateOrder.put("bundleId", getPackageName());
			objCreateOrder.put("direct", Util.DOWNLOAD_TYPE);

			Common.showLog("Create Order Object" + objCreateOrder.toString());

			String authorization = "Bearer " + Common.getPreferenceUtil(context).getValueString(VTCString.ACCESS_TOKEN);

			Common.showLog("authorization Order");

			connection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_CREATE_ORDER,
					"/sdk/transaction/createorderpayment" + VtcHttpConnection.urlEncodeUTF8(hmParam), objCreateOrder, true,
					true, authorization);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * receiptData receives the billing purchase token, uuid the stored create-order reply and
	 * orderID the billing order id. The request is saved to the purchase history before it is
	 * sent, and a successful reply removes that newest entry, so an entry stays only when the
	 * confirm fails.
	 */
	private void confirmOrder(String receiptData, String uuid, String timeTransaction, String productID,
							  String pakageName, String orderID) {

		Map<String, String> hmParam = new HashMap<>();
		hmParam.put("username", Common.getPreferenceUtil(context).getValueString(VTCString.USER_NAME));
		hmParam.put("access_token",
				Common.getPreferenceUtil(context).getValueString(VTCString.ACCESS_TOKEN));

		JSONObject objConfirm = new JSONObject();

		try {

			objConfirm.put("manufacture", Device.Manufacturer);
			objConfirm.put("modelName", Device.Model);
			objConfirm.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
			objConfirm.put("operatingSystemVersion", Device.AndroidVersion);
			objConfirm.put("utm", Common.getPreferenceUtil(context).getValueString(PreferenceUtil.URL_INSTALL));
			objConfirm.put("clientId", VTCString.CLIENT_ID);
			objConfirm.put("deviceToken", VTCString.DEVICE_TOKEN);
			objConfirm.put("deviceType", Util.API_DEVIDE_TYPE);
			objConfirm.put("fromIp", VTCString.DEVICE_IP);
			objConfirm.put("accountId", Common.getPreferenceUtil(context).getValueString(VTCString.ACCOUNT_ID));
			objConfirm.put("toAccountName", Common.getPreferenceUtil(context).getValueString(VTCString.USER_NAME));
			objConfirm.put("authenType", Common.getPreferenceUtil(context).getValueString(VTCString.AUTHEN_TYPE));
			objConfirm.put("typeIAP", Util.API_TYPE_IAP);
			objConfirm.put("receiptData", receiptData);
			objConfirm.put("relatedTransactionId", orderID);
			objConfirm.put("purchaseDate", timeTransaction);
			objConfirm.put("productId", productID);
			objConfirm.put("packageName", pakageName);
			objConfirm.put("serverGame", VTCString.SERVER_GAME);
			objConfirm.put("adsId", VTCString.AdsID);
			objConfirm.put("email", SDKManager.userModel.getEmail());
			objConfirm.put("accountName", Common.getPreferenceUtil(context).getValueString(VTCString.USER_NAME));
			objConfirm.put("accountId", Common.getPreferenceUtil(context).getValueString(VTCString.ACCOUNT_ID));
			objConfirm.put("screenResolution", VTCString.SCREEN_RESOLUTION);
			objConfirm.put("extendData", VTCString.EXTENTIONDATA);
			objConfirm.put("gameVersion", VTCString.VERSION_NAME);
			objConfirm.put("sdkVersion", VTCString.SDK_VERSION);
			objConfirm.put("uuid", uuid);

			Common.showLog("Confirm Order Object" + objConfirm.toString());

			String authorization = "Bearer " + Common.getPreferenceUtil(context).getValueString(VTCString.ACCESS_TOKEN);

			Common.showLog("authorization Confirm");

			// Both are kept in fields and serialized with Gson as the history entry's object and
			// map strings.
			objConfirmInnapp = objConfirm;
			hmInnapp = hmParam;

			Gson gson = new Gson();

			String hashMap = gson.toJson(hmInnapp);
			String obj = gson.toJson(objConfirmInnapp);

			saveIapHistory(obj, hashMap);

			connection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_CONFIRM_ORDER,
					"/sdk/transaction/gamepaymentiap" + VtcHttpConnection.urlEncodeUTF8(hmParam), objConfirm, true, true,
					authorization);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Requests the package groups; the reply is parsed by the TYPE_ACTION_GET_PACKAGE_GAME branch
	 * and fills the tabs through handlePackageData.
	 */
	private void requestGamePackages() {

		Map<String, String> hmParams = new HashMap<>();

		hmParams.put("client_id", VTCString.CLIENT_ID);
		hmParams.put("game_version", VTCString.VERSION_NAME);
		hmParams.put("device_type", String.valueOf(Util.API_DEVIDE_TYPE));
		hmParams.put("bundle_id", getPackageName());
		hmParams.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));
		hmParams.put("username", Common.getPreferenceUtil(Payment.this).getValueString(VTCString.USER_NAME));

		JSONObject objGetGameProfile = new JSONObject();

		try {

			objGetGameProfile.put("manufacture", Device.Manufacturer);
			objGetGameProfile.put("modelName", Device.Model);
			objGetGameProfile.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM + " "
					+ Device.AndroidVersion);
			objGetGameProfile.put("operatingSystemVersion", Device.AndroidVersion);
			objGetGameProfile.put("clientId", VTCString.CLIENT_ID);
			objGetGameProfile.put("deviceToken", VTCString.DEVICE_TOKEN);
			objGetGameProfile.put("deviceType", Util.API_DEVIDE_TYPE);
			objGetGameProfile.put("accountId", Common.getPreferenceUtil(context).getValueString(VTCString.ACCOUNT_ID));
			objGetGameProfile.put("accountName", Common.getPreferenceUtil(context).getValueString(VTCString.USER_NAME));
			objGetGameProfile.put("screenResolution", VTCString.SCREEN_RESOLUTION);
			objGetGameProfile.put("gameVersion", VTCString.VERSION_NAME);
			objGetGameProfile.put("sdkVersion", VTCString.SDK_VERSION);
			objGetGameProfile.put("bundle_id", getPackageName());
			objGetGameProfile.put("direct", Util.DOWNLOAD_TYPE);

			Common.showLog("objGetGameProfile" + objGetGameProfile.toString());

			String authorization = "Bearer " + Common.getPreferenceUtil(context).getValueString(VTCString.ACCESS_TOKEN);
			connection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_GET_PACKAGE_GAME,
					"/sdk/manage/game-packages" + VtcHttpConnection.urlEncodeUTF8(hmParams),
					objGetGameProfile, false, true, authorization);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Requests account data; the query keys are the VTCString constants themselves. The reply sets
	 * the account name, the balance text and wapInfo, which each web payment launch passes on.
	 */
	private void requestWapInfo() {

		Map<String, String> hParams = new HashMap<>();

		hParams.put(VTCString.USER_NAME, Common.getPreferenceUtil(Payment.this).getValueString(VTCString.USER_NAME));
		hParams.put(VTCString.ACCESS_TOKEN, Common.getPreferenceUtil(Payment.this).getValueString(VTCString.ACCESS_TOKEN));

		JSONObject objGetWapInfo = new JSONObject();

		try {

			objGetWapInfo.put("manufacture", Device.Manufacturer);
			objGetWapInfo.put("modelName", Device.Model);
			objGetWapInfo.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM + " "
					+ Device.AndroidVersion);
			objGetWapInfo.put("operatingSystemVersion", Device.AndroidVersion);
			objGetWapInfo.put("clientId", VTCString.CLIENT_ID);
			objGetWapInfo.put("deviceToken", VTCString.DEVICE_TOKEN);
			objGetWapInfo.put("deviceType", Util.API_DEVIDE_TYPE);
			objGetWapInfo.put("accountId", Common.getPreferenceUtil(Payment.this).getValueString(VTCString.ACCOUNT_ID));
			objGetWapInfo.put("accountName", Common.getPreferenceUtil(Payment.this).getValueString(VTCString.USER_NAME));
			objGetWapInfo.put("screenResolution", VTCString.SCREEN_RESOLUTION);
			objGetWapInfo.put("gameVersion", VTCString.VERSION_NAME);
			objGetWapInfo.put("sdkVersion", VTCString.SDK_VERSION);
			objGetWapInfo.put("bundleId", getPackageName());
			objGetWapInfo.put("direct", Util.DOWNLOAD_TYPE);

			Common.showLog("objGetWapInfo" + objGetWapInfo.toString());

			String authorization = "Bearer " + Common.getPreferenceUtil(context).getValueString(VTCString.ACCESS_TOKEN);
			Common.showLog("authorization Order");

			connection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_GET_WAP_INFO,
					"/sdk/account/wapinfo" + VtcHttpConnection.urlEncodeUTF8(hParams), objGetWapInfo, true,
					true, authorization);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.btn_Back || id == R.id.btn_Close) {

			// Back and close first hide an open web page, otherwise leave the shop
			if (webview.getVisibility() == View.GONE) {

				finish();

			} else {

				webview.setVisibility(View.GONE);
			}

		} else if (id == R.id.btn_KNB) {

			// The three tab branches share one pattern: show the group's packages or hide the
			// list, mark only the tapped tab selected, and in landscape (width greater than
			// height) give only that tab the white arrow.
			if (objKNB == null) {

				listPayment.setVisibility(View.GONE);

			} else{

				showPackages(objKNB);
				listPayment.setVisibility(View.VISIBLE);
			}

			btn_KNB.setSelected(true);
			btn_MonthCard.setSelected(false);
			btn_IAP.setSelected(false);

			if (displayWidth > displayHeight) {

				btn_KNB.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sdk_ic_arrow_right_white, 0);
				btn_MonthCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sdk_ic_arrow_right, 0);
				btn_IAP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sdk_ic_arrow_right, 0);
			}

		} else if (id == R.id.btn_MonthCard) {

			if (objMonthCard == null) {

				listPayment.setVisibility(View.GONE);

			} else{

				showPackages(objMonthCard);
				listPayment.setVisibility(View.VISIBLE);

			}

			btn_KNB.setSelected(false);
			btn_MonthCard.setSelected(true);
			btn_IAP.setSelected(false);

			if (displayWidth > displayHeight) {

				btn_KNB.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sdk_ic_arrow_right, 0);
				btn_IAP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sdk_ic_arrow_right, 0);
				btn_MonthCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sdk_ic_arrow_right_white, 0);
			}

		} else if (id == R.id.btn_IAP) {

			if (objIAP == null) {

				listPayment.setVisibility(View.GONE);

			} else{

				showPackages(objIAP);
				listPayment.setVisibility(View.VISIBLE);

			}

			btn_KNB.setSelected(false);
			btn_MonthCard.setSelected(false);
			btn_IAP.setSelected(true);

			if (displayWidth > displayHeight) {

				btn_KNB.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sdk_ic_arrow_right, 0);
				btn_MonthCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sdk_ic_arrow_right, 0);
				btn_IAP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sdk_ic_arrow_right_white, 0);
			}

		} else if (id == R.id.btn_Help) {

			// An empty or "null" URL shows the coming-soon notice instead of opening the web view.
			if (helpUrl != null && !helpUrl.equals("") && !helpUrl.equals("null")) {

				webview.setVisibility(View.VISIBLE);
				initWebView(context, webview, helpUrl);

			} else {

				Crouton.makeText(Payment.this, getResources().getString(R.string.sdk_comming_soon), Style.INFO)
						.show();
			}

		} else if (id == R.id.btn_Info) {

			if (guideUrl != null && !guideUrl.equals("") && !guideUrl.equals("null")) {

				webview.setVisibility(View.VISIBLE);
				initWebView(context, webview, guideUrl);

			} else {

				Crouton.makeText(Payment.this, getResources().getString(R.string.sdk_comming_soon), Style.INFO)
						.show();

			}

		} else if (id == R.id.btn_History) {

			// The history fragment replaces the container's content and is added to the back
			// stack, so Back returns to the shop list.
			FMHistory historyFM = new FMHistory();

			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
			transaction.replace(R.id.lout_Container_View, historyFM);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	/**
	 * Rebuilds the adapter and the buy callback on every call; missing fields become "" or 0
	 * through the opt getters. handlePackageData may call this twice in a row in landscape, and
	 * the second list replaces the first.
	 */
	private void showPackages(JSONArray packages) {

		List<PaymentItem> listItem = new ArrayList<PaymentItem>();

		for (int i = 0; i < packages.length(); i++) {

			PaymentItem item = new PaymentItem();
			item.setName(packages.optJSONObject(i).optString("name"));
			item.setDescription(packages.optJSONObject(i).optString("description"));
			item.setPromotion(packages.optJSONObject(i).optInt("promotionalPercent"));
			item.setImageUrl(packages.optJSONObject(i).optString("imageUrl"));
			item.setKey(packages.optJSONObject(i).optString("key"));
			item.setPriceGold(packages.optJSONObject(i).optInt("priceGold"));
			item.setPriceVcoin(packages.optJSONObject(i).optInt("priceVcoin"));
			item.setPriceUsd(packages.optJSONObject(i).optInt("priceUsd"));
			item.setPriceVnd(packages.optJSONObject(i).optInt("priceVnd"));
			item.setCurrency(packages.optJSONObject(i).optString("currency"));
			item.setTotalGold(packages.optJSONObject(i).optInt("totalGold"));
			item.setMoneyScale(packages.optJSONObject(i).optInt("moneyScale"));
			item.setMappingKeyGoogle(packages.optJSONObject(i).optString("mappingKeyGoogle"));
			item.setPackageType(packages.optJSONObject(i).optInt("packageType"));
			item.setPackagePaymentType(packages.optJSONObject(i).optInt("packagePaymentType"));
			item.setContent(packages.optJSONObject(i).optString("content"));
			item.setPromotionalText(packages.optJSONObject(i).optString("promotionalText"));

			listItem.add(item);
		}

		adapter = new AdtPayment(Payment.this, R.layout.sdk_row_payment_type, listItem);
		listPayment.setAdapter(adapter);
		listPayment.setOnItemClickListener(Payment.this);

		adapter.setOnClickItemBuy(new AdtPayment.onClickItemBuy() {

			@Override
			public void onClickBuy(PaymentItem item) {


				// A processor is built even for the web route so that onActivityResult can hand it
				// any result first.
				bp = new BillingProcessor(context, licenseKey, Payment.this);

				paymentItem = item;

				selectedKey = item.getKey();
				itemDetail = item.getDescription();

				// payment type 3 is bought through in-app purchase only
				if (paymentItem.getPackagePaymentType() != 3) {

					Intent it = new Intent(context, WebviewPayment.class);
					Bundle bd = new Bundle();
					bd.putString("data", wapInfo);
					bd.putString("packageKey", item.getKey());
					Common.showLog("packageKey:" + item.getKey());
					it.putExtras(bd);
					// onActivityResult matches this request code for the web route.
					startActivityForResult(it, Util.REQUEST_CODE_WEBVIEW_PAYMENT);

				} else {

					Common.showLog("only IAP");
					createOrder(selectedKey);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_ui_payment_type);

		activity = this;
		context = Payment.this;
		// Set before initViews so initcloseShop can finish this screen as soon as it exists.
		activityInstance = this;

		Common.showLog("--------------------" + Common.getPreferenceUtil(context).getValueString(VTCString.ACCOUNT_ID));

		this.containerView = findViewById(R.id.lout_Container_View);

		this.aboveLayout = findViewById(R.id.lout_Above);

		initViews();
	}

	/**
	 * The connection must exist before the three requests below; the display size read afterwards
	 * decides portrait or landscape handling later, where width greater than height counts as
	 * landscape.
	 */
	private void initViews() {

		this.listPayment = findViewById(R.id.lst_service);

		Common.showLog("Game Version: " + Util.GAME_VERSION);

		try {

			// Stores the app's versionName in a static shared through Util; a lookup failure
			// leaves the old value.
			Util.CODE_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			Common.showLog("Version Code: " + Util.CODE_VERSION);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		Button btn_Back = findViewById(R.id.btn_Back);
		btn_Back.setOnClickListener(this);

		this.tvAccountName = findViewById(R.id.tv_Content_Account);
		this.tvVcoin = findViewById(R.id.tv_Content_Vcoin);
		this.tvVcoinTitle = findViewById(R.id.tv_Titile_Vcoin);
		// Both balance views stay hidden unless the package reply's "vcoin" flag is 1.
		this.tvVcoin.setVisibility(View.GONE);
		this.tvVcoinTitle.setVisibility(View.GONE);

		this.btn_KNB = findViewById(R.id.btn_KNB);
		this.btn_KNB.setOnClickListener(this);

		this.btn_MonthCard = findViewById(R.id.btn_MonthCard);
		this.btn_MonthCard.setOnClickListener(this);

		this.btn_IAP = findViewById(R.id.btn_IAP);
		this.btn_IAP.setOnClickListener(this);

		Button btn_Close = findViewById(R.id.btn_Close);
		btn_Close.setOnClickListener(this);

		this.btn_Help = findViewById(R.id.btn_Help);
		btn_Help.setOnClickListener(this);

		this.btn_Info = findViewById(R.id.btn_Info);
		btn_Info.setOnClickListener(this);

		this.btn_History = findViewById(R.id.btn_History);
		this.btn_History.setOnClickListener(this);

		this.webview = findViewById(R.id.webView_Extend);
		// JavaScript and wide-viewport settings apply to the help and guide pages opened in this
		// view.
		this.webview.getSettings().setJavaScriptEnabled(true);
		this.webview.getSettings().setLoadWithOverviewMode(true);
		this.webview.getSettings().setUseWideViewPort(true);

		this.connection = new VtcConnection(this, this);

		requestGamePackages();
		requestWapInfo();
		checkPendingOrders();

		Display display = this.activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		displayWidth = size.x;
		displayHeight = size.y;

		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_initiated_checkout", 1);

		SDKManager.hitActivityAppsFlyer(Payment.this, "af_initiated_checkout", eventValue);
	}

	/**
	 * Every error first makes aboveLayout non-clickable again, undoing the block set in
	 * onProductPurchased.
	 */
	public void onPostExecuteError(TypeActionConnection actionConnection, String errorCode, String description,
			String errorData, String logType) {

		Common.showLog("error---at----------" + errorData);

		aboveLayout.setClickable(false);

		if (actionConnection == TypeActionConnection.TYPE_ACTION_RECONFIRM_ORDER) {

			// A failed reconfirm clears the same two keys its success branch clears.
			Common.getPreferenceUtil(Payment.this).removeValueString("hashmapIap");
			Common.getPreferenceUtil(Payment.this).removeValueString("objIap");

		} else {

			// Create-order token errors open the dialog that offers to log in again; other
			// create-order errors show the server description.
			if (actionConnection == TypeActionConnection.TYPE_ACTION_CREATE_ORDER) {

				if (errorCode.equals(Util.INVALID_ACCESS_TOKEN) || errorCode.equals(Util.INVALID_ACCESS_TOKEN_BILLING)) {

					showNotificationDialog(description);

				} else {

					Crouton.makeText(Payment.this, description, Style.ALERT).show();
				}

			} else if ((actionConnection == TypeActionConnection.TYPE_ACTION_PAYMENT_START_STEP)
					|| (actionConnection == TypeActionConnection.TYPE_ACTION_PAYMENT_FINISH_STEP)) {

			} else if (actionConnection == TypeActionConnection.TYPE_ACTION_GET_WAP_INFO) {

				// Account data errors are shown only for the two token error codes.
				if (errorCode.equals(Util.INVALID_ACCESS_TOKEN) || errorCode.equals(Util.INVALID_ACCESS_TOKEN_BILLING)) {

					showNotificationDialog(description);
				}

			} else {

				// All remaining actions, confirm included, show the failure toast; a failed
				// confirm keeps its history entry.
				Toast.makeText(Payment.this, "Thanh toán thất bại", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Full-screen popup anchored on a layout that is not attached to this screen. All three
	 * buttons dismiss it and finish this screen, and only OK sets result 1 first.
	 */
	private void showNotificationDialog(String description) {

		LinearLayout viewGroup = new LinearLayout(this.activity);

		LayoutInflater layoutInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.sdk_dl_notification_option, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);

		Button btnClose = popupView.findViewById(R.id.btn_Exit);
		btnClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				popupWindow.dismiss();

				Payment.this.activity.finish();
			}
		});

		Button btnOK = popupView.findViewById(R.id.btn_OK);
		btnOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				popupWindow.dismiss();

				Payment.this.setResult(1);
				Payment.this.activity.finish();
			}
		});

		Button btnCancel = popupView.findViewById(R.id.btn_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				popupWindow.dismiss();

				Payment.this.activity.finish();
			}
		});

		TextView tvDescription = popupView.findViewById(R.id.tv_Message);

		tvDescription.setText(description);
	}

	public void onPostExecuteSuccess(TypeActionConnection actionConnection, String json, String logType) {

		// Clears the click block first, whatever action replied.
		aboveLayout.setClickable(false);

		Common.showLog("onPostExecuteSuccess-at--------" + json);

		JSONObject jsonO;

		switch (actionConnection) {

		case TYPE_ACTION_CREATE_ORDER:

			Common.showLog("CREATE ORDER-----" + json);

			if (!json.equals("") && !json.equals("null")) {

				// An empty or "null" reply keeps the previous orderData.
				orderData = json;
			}

			// The start step goes out before the billing flow, and its body is saved in
			// lastStartStepJson for the finish step.
			hitActivityServer(VTCString.PAYMENT_START_STEP, "", orderData);

			Common.showLog("bp.purchase-----" + paymentItem.getMappingKeyGoogle());

			if (bp != null){

				// Starts the purchase for the package's Google mapping key; the outcome arrives in
				// onProductPurchased or onBillingError.
				bp.purchase(activity, paymentItem.getMappingKeyGoogle());
			}

			break;

		case TYPE_ACTION_GET_PACKAGE_GAME:

			// An empty reply hides the list and leaves all tabs as they are.
			if ((json.equals("")) || (json.equals("null"))) {

				if (listPayment != null){

					listPayment.setVisibility(View.GONE);
				}

			}else{

				if (listPayment != null){

					listPayment.setVisibility(View.VISIBLE);
				}

				if (!json.equals("null") && !json.equals("")){

					try {

						Common.showLog("TYPE_ACTION_GET_PACKAGE_GAME:" + json);
						jsonO = new JSONObject(json);
						handlePackageData(jsonO);

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}

			break;

		case TYPE_ACTION_GET_WAP_INFO:

			try {

				// wapInfo is set only for a non-empty reply, so a web payment launched before it
				// arrives passes the earlier value.
				if (!json.equals("") && !json.equals("null")) {

					jsonO = new JSONObject(json);
					Common.showLog("wapUrl: " + jsonO.optString("wapUrl"));
					this.tvAccountName.setText(jsonO.optString("accountName"));
					this.accountId = jsonO.optString("accountId");

					if (jsonO.optString("vcoin") != null) {

						String txtVcoin = Common.splitByLength(jsonO.optString("vcoin"), 3);
						this.tvVcoin.setText(txtVcoin + getResources().getString(R.string.sdk_vcoin));
					}

					wapInfo = json;
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

			break;

		case TYPE_ACTION_CONFIRM_ORDER:

			// The newest history entry is removed before the reply is checked, so any successful
			// confirm drops it.
			removeLastIapItem();

			if ((json.equals("")) || (json.equals("null"))) {

			} else {

				Common.showLog("CONFIRM ORDER-----" + json);

				try {

					jsonO = new JSONObject(json);
					String description = jsonO.optString("Description");
					int amount = jsonO.optInt("Amount", 0);

					// Success is reported only when the reply has a non-empty "Description";
					// "Amount" defaults to 0.
					if (!description.equals("") && !description.equals("null")) {

						onPurchaseSuccess(description, amount);
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			break;

		case TYPE_ACTION_PAYMENT_FINISH_STEP:
			Common.showLog("TYPE_ACTION_PAYMENT_FINISH_STEP:" + json);
			// Each finish-step success drains one more queued entry through processPendingOrders.
			processPendingOrders();
			break;

		case TYPE_ACTION_RECONFIRM_ORDER:

			Common.showLog("TYPE_ACTION_RECONFIRM_ORDER_HASHMAP: "
					+ Common.getPreferenceUtil(Payment.this).getValueString("hashmapIap"));
			Common.showLog("TYPE_ACTION_RECONFIRM_ORDER_OBJ: "
					+ Common.getPreferenceUtil(Payment.this).getValueString("objIap"));

			// The stored reconfirm keys are cleared before the reply is checked; success handling
			// then matches the confirm branch.
			Common.getPreferenceUtil(Payment.this).removeValueString("hashmapIap");
			Common.getPreferenceUtil(Payment.this).removeValueString("objIap");

			if ((json.equals("")) || (json.equals("null"))) {

			} else {

				Common.showLog("CONFIRM ORDER-----" + json);

				try {

					jsonO = new JSONObject(json);
					String description = jsonO.optString("Description");
					int amount = jsonO.optInt("Amount", 0);

					if (!description.equals("") && !description.equals("null")) {

						onPurchaseSuccess(description, amount);
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Each group (inAppPurchase, monthly, normal) shows its tab and stores its array only when its
	 * packages list is non-empty; a group missing from the reply leaves its button as it was. The
	 * first visible tab in the order normal, monthly, in-app is selected and listed, so a reply
	 * with only monthly and inAppPurchase opens on the monthly tab.
	 */
	private void handlePackageData(JSONObject jsonO) {

		Common.showLog("handleData: " + jsonO.toString());

		JSONObject jsSub;
		JSONArray jsPackage;

		if (jsonO != null) {

			if (jsonO.optJSONObject("inAppPurchase") != null) {

				jsSub = jsonO.optJSONObject("inAppPurchase");
				jsPackage = jsSub.optJSONArray("packages");

				if (jsPackage != null && jsPackage.length() > 0) {

					this.btn_IAP.setVisibility(View.VISIBLE);
					this.btn_IAP.setText(jsSub.optString("title"));
					this.objIAP = jsPackage;
				}
			}

			if (jsonO.optJSONObject("monthly") != null) {

				jsSub = jsonO.optJSONObject("monthly");
				jsPackage = jsSub.optJSONArray("packages");

				if (jsPackage != null && jsPackage.length() > 0) {

					this.btn_MonthCard.setVisibility(View.VISIBLE);
					this.btn_MonthCard.setText(jsSub.optString("title"));
					this.objMonthCard = jsPackage;
				}
			}

			if (jsonO.optJSONObject("normal") != null) {

				jsSub = jsonO.optJSONObject("normal");
				jsPackage = jsSub.optJSONArray("packages");

				if (jsPackage != null && jsPackage.length() > 0) {

					this.btn_KNB.setVisibility(View.VISIBLE);
					this.btn_KNB.setText(jsSub.optString("title"));
					this.objKNB = jsPackage;
				}
			}

			if (btn_KNB.getVisibility() == View.VISIBLE) {

				btn_KNB.setSelected(true);
				btn_MonthCard.setSelected(false);
				btn_IAP.setSelected(false);
				showPackages(objKNB);

			} else if (btn_MonthCard.getVisibility() == View.VISIBLE) {

				btn_KNB.setSelected(false);
				btn_MonthCard.setSelected(true);
				btn_IAP.setSelected(false);
				showPackages(objMonthCard);

			} else if (btn_IAP.getVisibility() == View.VISIBLE) {

				btn_KNB.setSelected(false);
				btn_MonthCard.setSelected(false);
				btn_IAP.setSelected(true);
				showPackages(objIAP);
			}

			// In landscape the chosen tab also gets the white arrow and its list is built a second
			// time.
			if (displayWidth > displayHeight) {

				if (btn_KNB.getVisibility() == View.VISIBLE) {

					btn_KNB.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sdk_ic_arrow_right_white, 0);
					showPackages(objKNB);

				} else if (btn_MonthCard.getVisibility() == View.VISIBLE) {

					btn_MonthCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sdk_ic_arrow_right_white, 0);
					showPackages(objMonthCard);

				} else if (btn_IAP.getVisibility() == View.VISIBLE) {

					btn_IAP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sdk_ic_arrow_right_white, 0);
					showPackages(objIAP);
				}
			}
		}

		// Help text is cleared in portrait and shown in landscape; termContent becomes the URL
		// opened by the help button.
		if (!"null".equals(jsonO.optString("termTitle")) && !jsonO.optString("termTitle").equals("")) {

			if (displayWidth < displayHeight) {

				btn_Help.setText("");

			} else{

				btn_Help.setText(jsonO.optString("termTitle"));
			}

			helpUrl = jsonO.optString("termContent");
			btn_Help.setVisibility(View.VISIBLE);

		} else{

			btn_Help.setVisibility(View.GONE);
		}

		// Same rule for the guide button, with guideContent as its URL.
		if (!"null".equals(jsonO.optString("guideTitle")) && !jsonO.optString("guideTitle").equals("")) {

			if (displayWidth < displayHeight) {

				btn_Info.setText("");

			} else{

				btn_Info.setText(jsonO.optString("guideTitle"));

			}

			guideUrl = jsonO.optString("guideContent");
			btn_Info.setVisibility(View.VISIBLE);

		} else{

			btn_Info.setVisibility(View.GONE);

		}

		// Only a "vcoin" value of 1 shows the balance; a missing key gives 0 and hides it.
		if (jsonO.optString("vcoin") != null && jsonO.optInt("vcoin") == 1) {

			tvVcoin.setVisibility(View.VISIBLE);
			tvVcoinTitle.setVisibility(View.VISIBLE);

		} else{

			tvVcoin.setVisibility(View.GONE);
			tvVcoinTitle.setVisibility(View.GONE);
		}

		// Only a "showTransactionHistory" value of 1 shows the history button.
		if (jsonO.optString("showTransactionHistory") != null && jsonO.optInt("showTransactionHistory") == 1) {

			this.btn_History.setVisibility(View.VISIBLE);

		} else{

			this.btn_History.setVisibility(View.GONE);
		}
	}

	/**
	 * Purchases start from the adapter's buy callback, not from row taps.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {

		Common.showLog("onProductPurchased");

		// Blocks clicks on the upper layout until the next request callback clears the block.
		aboveLayout.setClickable(true);

		// The product is consumed right away so the same package can be bought again.
		bp.consumePurchase(productId);

		String receipt = details.purchaseInfo.responseData;

		try {

			JSONObject purchase = new JSONObject(receipt);
			String pakageName = purchase.optString("packageName");
			String timeTransaction = purchase.optString("purchaseTime");
			String orderID = String.valueOf(details.purchaseInfo.purchaseData.orderId);
			String purchaseToken = String.valueOf(details.purchaseInfo.purchaseData.purchaseToken);

			Common.showLog("orderID" + orderID);
			Common.showLog("orderID2" + purchase.optString("purchaseTime"));
			Common.showLog("responseData" + receipt);

			// Order matters: confirmOrder writes the history entry and sends the confirm, then the
			// start body is queued and sent as the finish step; that step's success triggers
			// processPendingOrders. A receipt that is not JSON skips all three.
			confirmOrder(purchaseToken, orderData, timeTransaction, productId, pakageName, orderID);
			saveOrderNo(lastStartStepJson);
			hitActivityServer(VTCString.PAYMENT_FINISH_STEP, lastStartStepJson, "");

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public void onPurchaseHistoryRestored() {

		Common.showLog("onPurchaseHistoryRestored");
	}

	@Override
	protected void onDestroy() {

		// Releases only the last processor made by a buy tap.
		if (bp != null){

			bp.release();
		}

		// Clears the static only if it still points here, so a newer shop screen created before
		// this one is destroyed keeps its reference.
		if (activityInstance == this) {

			activityInstance = null;
		}

		super.onDestroy();
	}
}
