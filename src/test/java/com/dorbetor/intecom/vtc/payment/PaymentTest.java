/*
 * Drives the shop as the game would. @Before initialises CPlatformSupport, signs in through
 * LoginActivity and hands the result back; each test then opens Payment through payProduct. State
 * crosses screens through SDKManager's purchase callback (counted in purchases), the server's
 * recorded activity steps, and preferences keyed by the account name. Request codes tie the
 * screens together: 200 for sign-in, 300 for the shop, 8 for the web payment screen and 32459 for
 * the Google Play purchase flow.
 */
package com.dorbetor.intecom.vtc.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.model.IapItem;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.vtclogin.LoginActivity;
import com.dorbetor.intecom.vtc.vtclogin.R;
import com.google.gson.Gson;
import com.tortetro.joinutil.SnailAnySDKListener;
import com.tortetro.sdk.CPlatformSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdkserver.SdkServer;
import testsupport.Sdk;

/** The shop's jobs, opened as the game opens it: CPlatformSupport.payProduct after a sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private Activity game;
    private CPlatformSupport sdk;
    private SdkServer server;
    /**
     * Incremented by the purchase-success callback, so each success path expects its own count.
     */
    private int purchases;

    @Before
    public void signIn() throws Exception {
        // Kept so tests can read and clear the steps the server recorded.
        server = Sdk.server();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = CPlatformSupport.getInstance();
        // init's positional params: the activity, four strings, and a listener whose callbacks do
        // nothing.
        sdk.init(new Object[]{game, "1", "key", "0", "false", new SnailAnySDKListener() {
            public void onInitFinished(int code) {
            }

            public void onLoginFinished(int code, String userName, String token, String loginInfo) {
            }

            public void onLogoutFinished(int code, String message) {
            }
        }});
        // Registered before any purchase so every success path increments purchases.
        SDKManager.setDidPurchaseSuccessfully(() -> purchases++);
        sdk.login(new Object[]{game});
        // Signs in with valid credentials on the LoginActivity intent the game started with
        // request code 200.
        LoginActivity screen = Sdk.signIn(Sdk.started(game, LoginActivity.class, 200), "demo", "demo1234");
        Sdk.waitFor(screen::isFinishing);
        // Hands CPlatformSupport the sign-in result as the game's own onActivityResult would: code
        // 200 with RESULT_OK.
        sdk.onActivityResult(new Object[]{200, Activity.RESULT_OK, null});
    }

    private Payment openShop() throws Exception {
        // After the activity come eight positional strings. The shop is then built from the intent
        // the game started with request code 300.
        sdk.payProduct(new Object[]{game, "o1", "p1", "1", "20000", "Gem", "desc", "u1", "http://back"});
        Payment shop = Robolectric.buildActivity(Payment.class, Sdk.started(game, Payment.class, 300)).setup().get();
        // The shop fills its list and account asynchronously. It is ready once the list has an
        // adapter and the account field shows "demo".
        Sdk.waitFor(() -> list(shop).getAdapter() != null && text(shop, R.id.tv_Content_Account).equals("demo"));
        return shop;
    }

    private static ListView list(Activity shop) {
        return (ListView) shop.findViewById(R.id.lst_service);
    }

    private static String text(Activity shop, int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }

    /** Taps the buy button of the list's row at position. */
    private static void buy(Payment shop, int position) {
        ListView list = list(shop);
        // Builds a fresh row for the position and clicks its buy button; the click reaches the
        // handler that getView bound.
        list.getAdapter().getView(position, null, list).findViewById(R.id.btn_Buy).performClick();
    }

    private static String lastPopup() {
        // Reads the newest AlertDialog's message, which is where the success popups appear.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    private BillingServiceStandIn playBilling() {
        // Binding the billing intent to this service sends the shop's Google Play calls here, and
        // completePurchase later hands back a purchase result.
        BillingServiceStandIn billing = new BillingServiceStandIn(game);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), billing);
        return billing;
    }

    @Test
    public void shopOpensWithTabsPackagesAndAccount() throws Exception {
        Payment shop = openShop();
        assertEquals("Kim nguyên bảo", text(shop, R.id.btn_KNB));
        assertEquals("Thẻ tháng", text(shop, R.id.btn_MonthCard));
        assertEquals("Google Play", text(shop, R.id.btn_IAP));
        assertTrue(shop.findViewById(R.id.btn_KNB).isSelected());
        // The first tab is selected on open and lists two packages.
        assertEquals(2, list(shop).getAdapter().getCount());
        View row = list(shop).getAdapter().getView(1, null, list(shop));
        assertEquals("500 KNB", ((TextView) row.findViewById(R.id.tv_Name)).getText().toString());
        // The price and the Vcoin balance are grouped in threes with dots, as splitByLength does.
        assertEquals("100.000 VND", ((TextView) row.findViewById(R.id.tv_Price)).getText().toString());
        assertEquals("1.250.000 Vcoin", text(shop, R.id.tv_Content_Vcoin));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.btn_History).getVisibility());
    }

    @Test
    public void queuedFinishStepsAreEachResentOnceAtOpenAndThenDropped() throws Exception {
        // Steps recorded during sign-in are cleared so only what the shop sends on opening is
        // counted.
        server.getActivitySteps().clear();
        // Queued entries are JSON objects, each followed by ",,".
        Common.getPreferenceUtil(game).setValueString(VTCString.PAYMENT_CACHE,
                "{\"orderNo\":\"o1\"},,{\"orderNo\":\"o2\"},,");
        openShop();
        // Opening the shop resends each queued entry once as a finish step, then empties the
        // cache.
        Sdk.waitFor(() -> Common.getPreferenceUtil(game).getValueString(VTCString.PAYMENT_CACHE).isEmpty());
        assertEquals(Arrays.asList(VTCString.PAYMENT_FINISH_STEP, VTCString.PAYMENT_FINISH_STEP),
                server.getActivitySteps());
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VTC_SDK")) {
            if (item.msg.startsWith("initHitActionPayment: ")) {
                sent.add(item.msg.substring("initHitActionPayment: ".length()));
            }
        }
        // The log shows the entries sent in reverse order, o2 before o1.
        assertEquals(Arrays.asList("{\"orderNo\":\"o2\"}", "{\"orderNo\":\"o1\"}"), sent);
    }

    @Test
    public void tabsSwitchTheListAndPagesCloseBeforeTheShop() throws Exception {
        Payment shop = openShop();
        // The month-card tab replaces the list with its single package and moves the selection to
        // itself.
        shop.findViewById(R.id.btn_MonthCard).performClick();
        assertEquals(1, list(shop).getAdapter().getCount());
        assertTrue(shop.findViewById(R.id.btn_MonthCard).isSelected());
        assertFalse(shop.findViewById(R.id.btn_KNB).isSelected());

        WebView page = (WebView) shop.findViewById(R.id.webView_Extend);
        shop.findViewById(R.id.btn_Help).performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("http://localhost/terms", shadowOf(page).getLastLoadedUrl());
        // onPageFinished is called by hand because Robolectric's WebView loads no pages.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost/terms");
        // Back first hides the page and leaves the shop open; only Close finishes the shop.
        shop.findViewById(R.id.btn_Back).performClick();
        assertEquals(View.GONE, page.getVisibility());
        assertFalse(shop.isFinishing());
        shop.findViewById(R.id.btn_Close).performClick();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void guideWithoutContentSaysComingSoon() throws Exception {
        Payment shop = openShop();
        shop.findViewById(R.id.btn_Info).performClick();
        // Without guide content the shop shows "Coming soon" and keeps the WebView hidden;
        // findText searches the whole window for that text.
        Sdk.waitFor(() -> findText(shop.getWindow().getDecorView(), "Coming soon"));
        assertEquals(View.GONE, shop.findViewById(R.id.webView_Extend).getVisibility());
    }

    private static boolean findText(View view, String text) {
        // Depth-first search over children that returns on the first exact match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Buys the first normal package on the web and returns the wap screen's result data for a report. */
    private Intent webPayment(Payment shop, String report) {
        // Buying row 0 starts WebviewPayment with request code 8 and the package key in its
        // extras.
        buy(shop, 0);
        Intent intent = Sdk.started(shop, WebviewPayment.class, 8);
        assertEquals("knb_100", intent.getStringExtra("packageKey"));
        WebviewPayment wap = Robolectric.buildActivity(WebviewPayment.class, intent).setup().get();
        // The page is the first child of the content view, loaded with the wap path and a
        // packageKey query.
        WebView page = (WebView) ((ViewGroup) wap.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/sdk/wap?packageKey=knb_100"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, report));
        assertTrue(wap.isFinishing());
        return shadowOf(wap).getResultIntent();
    }

    @Test
    public void webPaymentByVcoinAndTelcoEndsInTheSuccessPopup() throws Exception {
        // With no dev key, the real AppsFlyer SDK logs one warning for each event handed to it.
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.WARNING);
        Payment shop = openShop();
        Intent vcoin = webPayment(shop, "sdkresult://9?message=Paid%20by%20vcoin&amount=20000&vcoin=1230000");
        // Counts the AppsFlyer log lines beforehand so only what this purchase adds is measured.
        int tracked = ShadowLog.getLogsForTag("AppsFlyer_4.8.13").size();
        // Result code 9 is a Vcoin payment. The new balance shows as 1.230.000, the message goes
        // to the popup, the shop closes and the callback fires once.
        shop.onActivityResult(8, 9, vcoin);
        assertEquals("1.230.000 Vcoin", text(shop, R.id.tv_Content_Vcoin));
        assertEquals("Paid by vcoin", lastPopup());
        assertTrue(shop.isFinishing());
        assertEquals(1, purchases);
        List<ShadowLog.LogItem> appsFlyer = ShadowLog.getLogsForTag("AppsFlyer_4.8.13");
        // One tracked event produces exactly one no-dev-key warning.
        assertEquals(tracked + 1, appsFlyer.size());
        assertTrue(appsFlyer.get(tracked).msg.endsWith(
                "[TrackEvent/Launch] AppsFlyer's SDK cannot send any event without providing DevKey."));

        // Result code 10 is a card payment with an amount and no vcoin. Delivered to the first
        // shop, it counts a second purchase.
        Intent telco = webPayment(openShop(), "sdkresult://10?message=Paid%20by%20card&amount=50000");
        shop.onActivityResult(8, 10, telco);
        assertEquals("Paid by card", lastPopup());
        assertEquals(2, purchases);
    }

    @Test
    public void webPageCloseAndForceLogin() throws Exception {
        Payment closed = openShop();
        // Result 1 with closeview ends the shop with RESULT_CANCELED.
        closed.onActivityResult(8, 1, webPayment(closed, "sdkresult://1?titileReturn=closeview"));
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());

        Payment relogin = openShop();
        relogin.onActivityResult(8, 1, webPayment(relogin, "sdkresult://1?titileReturn=forcelogin"));
        assertTrue(relogin.isFinishing());
        // With forcelogin the shop ends with result code 1, the same code the expired-session test
        // hands back to the game before sign-in restarts.
        assertEquals(1, shadowOf(relogin).getResultCode());
    }

    @Test
    public void webPageSendsThePackageToGooglePlay() throws Exception {
        BillingServiceStandIn billing = playBilling();
        Payment shop = openShop();
        server.getActivitySteps().clear();
        // Result code 2 sends the web package to Google Play. Only a start step is recorded before
        // the purchase intent sender is launched.
        shop.onActivityResult(8, 2, webPayment(shop, "sdkresult://2"));
        Sdk.waitFor(() -> shadowOf(shop).getLastIntentSenderRequest() != null);
        assertEquals(Arrays.asList(VTCString.PAYMENT_START_STEP), server.getActivitySteps());
        Intent paid = billing.completePurchase();
        // The purchase is for the Play product matched to the web package key.
        assertEquals("com.game.knb100", new JSONObject(paid.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId"));
        shop.onActivityResult(32459, Activity.RESULT_OK, paid);
        // History is saved as a JSON array under the account name, and its first entry names the
        // package with the full currency name.
        IapItem[] history = new Gson().fromJson(Common.getPreferenceUtil(game).getValueString("demo"), IapItem[].class);
        assertEquals("100 Kim nguyên bảo", history[0].getDetail());
    }

    @Test
    public void googlePlayPurchaseIsConfirmedAndItsFinishStepSent() throws Exception {
        BillingServiceStandIn billing = playBilling();
        Payment shop = openShop();
        server.getActivitySteps().clear();
        // Row 1 is bought through Google Play directly, without the web screen.
        buy(shop, 1);
        Sdk.waitFor(() -> shadowOf(shop).getLastIntentSenderRequest() != null);
        assertEquals(32459, shadowOf(shop).getLastIntentSenderRequest().requestCode);

        shop.onActivityResult(32459, Activity.RESULT_OK, billing.completePurchase());
        // Completion requires the callback, both steps, and an emptied finish-step queue.
        Sdk.waitFor(() -> purchases == 1 && server.getActivitySteps().size() == 2
                && Common.getPreferenceUtil(game).getValueString(VTCString.PAYMENT_CACHE).isEmpty());
        assertEquals("Giao dịch thành công: 500 KNB", lastPopup());
        assertTrue(shop.isFinishing());
        assertEquals(Arrays.asList(VTCString.PAYMENT_START_STEP, VTCString.PAYMENT_FINISH_STEP),
                server.getActivitySteps());
        // The confirmed purchase is taken out of the account's history, leaving an empty array.
        assertEquals("[]", Common.getPreferenceUtil(game).getValueString("demo"));
    }

    @Test
    public void unpaidGooglePlayPurchaseConfirmsNothing() throws Exception {
        playBilling();
        Payment shop = openShop();
        buy(shop, 1);
        Sdk.waitFor(() -> shadowOf(shop).getLastIntentSenderRequest() != null);
        // A canceled result with no data must count no purchase and leave the shop open. Idling
        // the main looper runs any posted work before the checks.
        shop.onActivityResult(32459, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, purchases);
        assertFalse(shop.isFinishing());
    }

    @Test
    public void expiredTokenAsksToSignInAgain() throws Exception {
        // Overwriting the saved token makes the shop's authorized request come back as an expired
        // session.
        Common.getPreferenceUtil(game).setValueString(VTCString.ACCESS_TOKEN, "expired");
        sdk.payProduct(new Object[]{game, "o1", "p1", "1", "20000", "Gem", "desc", "u1", "http://back"});
        Payment shop = Robolectric.buildActivity(Payment.class, Sdk.started(game, Payment.class, 300)).setup().get();
        // The error appears in a PopupWindow rather than an AlertDialog, together with a failure
        // toast.
        Sdk.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Phiên đăng nhập đã hết hạn. Vui lòng đăng nhập lại.",
                ((TextView) popup.getContentView().findViewById(R.id.tv_Message)).getText().toString());
        assertEquals("Thanh toán thất bại", ShadowToast.getTextOfLatestToast());

        ((Button) popup.getContentView().findViewById(R.id.btn_OK)).performClick();
        // OK finishes the shop with result code 1. Handing 300 and 1 to the game leads to
        // LoginActivity starting again with request code 200, which the last line looks for.
        assertTrue(shop.isFinishing());
        assertEquals(1, shadowOf(shop).getResultCode());
        sdk.onActivityResult(new Object[]{300, 1, null});
        Sdk.started(game, LoginActivity.class, 200);
    }

    @Test
    public void historyListsAnUnansweredConfirmAndRetrySendsItAgain() throws Exception {
        List<String> order = new ArrayList<>();
        // A real order is created first, and its reply text becomes the uuid stored in the pending
        // history entry.
        new VtcConnection(game, new RequestListener() {
            public void onPostExecuteSuccess(TypeActionConnection action, String json, String logType) {
                order.add(json);
            }

            public void onPostExecuteError(TypeActionConnection action, String code,
                                           String description, String data, String logType) {
            }
        }).onExcuteProcess(TypeActionConnection.TYPE_ACTION_CREATE_ORDER,
                "/sdk/transaction/createorderpayment", new JSONObject().put("packageId", "iap_60"), true, true,
                "Bearer " + SDKManager.userModel.getAccessToken());
        Sdk.waitFor(() -> order.size() == 1);
        IapItem pending = new IapItem();
        pending.setDetail("60 Kim nguyên bảo");
        pending.setDate("16/12/2026");
        pending.setTime("10:30");
        Gson gson = new Gson();
        pending.setObj(gson.toJson(new JSONObject().put("uuid", order.get(0))));
        pending.setHashMap("{\"username\":\"demo\"}");
        // The pending list goes under the account name, the key the shop reads its history from.
        Common.getPreferenceUtil(game).setValueString("demo", gson.toJson(Arrays.asList(pending)));

        Payment shop = openShop();
        // History opens as a fragment in lout_Container_View. Idling the looper commits it before
        // its view is read.
        shop.findViewById(R.id.btn_History).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = (ListView) shop.getSupportFragmentManager().findFragmentById(R.id.lout_Container_View).getView();
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("60 Kim nguyên bảo", ((TextView) row.findViewById(R.id.tv_Detail)).getText().toString());
        assertEquals("Thử lại", ((TextView) row.findViewById(R.id.tv_Status)).getText().toString());

        // Retry removes the row at once, saves "[]", and resends the confirmation; success shows
        // the popup and leaves objIap empty.
        row.findViewById(R.id.tv_Status).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals("[]", Common.getPreferenceUtil(game).getValueString("demo"));
        Sdk.waitFor(() -> purchases == 1);
        assertEquals("Giao dịch thành công: 60 KNB", lastPopup());
        assertEquals("", Common.getPreferenceUtil(game).getValueString("objIap"));
    }
}
