/*
 * Drives CPlatformSupport through its Object[]-argument entry points as the game calls them, using
 * Robolectric activities and the local sign-in server reached through Sdk. Each test starts from
 * init with the debug flag "false", which reports "init 0" to the game listener. Outcomes are read
 * from the listener strings in heard, from events ElbeLor tracked, from static VTCString and
 * DataCache fields, from logs, or from private fields through reflection. Screens the SDK opens
 * are checked with Sdk.started by class and request code, and their results go back through
 * onActivityResult with the same code, as an activity would deliver them.
 */
package com.tortetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.payment.Payment;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.vtclogin.LoginActivity;
import com.elbelor.sdk.ElbeLor;
import com.snail.billing.DataCache;
import com.tortetro.joinutil.SnailAnySDKListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Sdk;

/** The game's jobs, called through CPlatformSupport as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class CPlatformSupportTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * Turns each game callback into one string, so the test can check both order and arguments.
     */
    private final SnailAnySDKListener game = new SnailAnySDKListener() {
        public void onInitFinished(int code) {
            heard.add("init " + code);
        }

        public void onLoginFinished(int code, String userName, String token, String loginInfo) {
            heard.add("login " + code + " " + userName + " " + token + " " + loginInfo);
        }

        public void onLogoutFinished(int code, String message) {
            heard.add("logout " + code + " " + message);
        }
    };
    private Activity activity;
    private CPlatformSupport sdk;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = CPlatformSupport.getInstance();
        // The fifth element is the debug flag: createOrderNo sets sandbox and LogTool lets
        // warnings through only after init with "true".
        sdk.init(new Object[]{activity, "1", "key", "0", "false", game});
    }

    private List<String> events() {
        return ElbeLor.getInstance().getTrackedEvents();
    }

    /**
     * Login opens LoginActivity for request code 200; the screen is filled with demo credentials
     * and sent to the local server, and its OK result is passed back under 200 for
     * CPlatformSupport to finish the login.
     */
    private void signIn() throws Exception {
        sdk.login(new Object[]{activity});
        LoginActivity screen = Sdk.signIn(Sdk.started(activity, LoginActivity.class, 200), "demo", "demo1234");
        Sdk.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        sdk.onActivityResult(new Object[]{200, Activity.RESULT_OK, null});
    }

    @Test
    public void initFillsTheConfigurationAndTellsTheGame() {
        assertEquals("YOUR_FACEBOOK_APP_ID", VTCString.FACEBOOK_APP_ID);
        assertEquals("YOUR_GOOGLE_CLIENT_ID", VTCString.GOOGLE_CLIENT_ID);
        assertEquals("YOUR_GOOGLE_CLIENT_SECRET", VTCString.GOOGLE_CLIENT_SECRET);
        assertEquals("YOUR_GCM_SENDER_ID", VTCString.GCM_ID);
        assertEquals("YOUR_DEV_KEY", VTCString.DEV_KEY);
        assertEquals("YOUR_CLIENT_ID", VTCString.CLIENT_ID);
        assertEquals(activity.getPackageName(), VTCString.PACKAGE_NAME);
        assertEquals(Arrays.asList("init 0"), heard);
        assertTrue(events().isEmpty());
    }

    @Test
    public void loginReachesTheGameAndRegistersOnlyOnce() throws Exception {
        signIn();
        String token = SDKManager.userModel.getAccessToken();
        // Index 1 because init put "init 0" first; the login info joins the token and the account
        // number 10001 with the user name.
        assertEquals("login 2 demo " + token + " #vtc_gmid" + token + ",10001$demo", heard.get(1));
        assertEquals(Arrays.asList("Login|vp_login||1", "Register|vp_complete_registration||1"), events());

        // A second login on the same account adds only a Login event, so registration is tracked
        // just the first time.
        signIn();
        assertEquals(Arrays.asList("Login|vp_login||1", "Register|vp_complete_registration||1", "Login|vp_login||1"),
                events());
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        signIn();
        sdk.logout(new Object[]{activity});
        // The stored token is emptied rather than removed, so reading it gives an empty string.
        assertEquals("", Common.getPreferenceUtil(activity).getValueString(VTCString.ACCESS_TOKEN));
        assertNull(SDKManager.userModel.getAccountId());
        assertEquals("logout 0 logout", heard.get(heard.size() - 1));
    }

    @Test
    public void createOrderNoReadsTheProductAndSetsSandboxOnlyInDebugMode() {
        // Reset first because DataCache is a singleton whose flag may still hold the value from
        // another test.
        DataCache.getInstance().isSandbox = false;
        String product = "{\"productid\":\"p1\",\"usdPrice\":1.99,\"loocalPrice\":45000,\"productname\":\"Gem\"}";
        sdk.createOrderNo(new Object[]{activity, "44", "5", "a9", product});
        assertFalse(DataCache.getInstance().isSandbox);
        // Shows the product JSON was parsed: the id, USD price and name are joined into one log
        // line under the appstore tag.
        assertTrue(ShadowLog.getLogsForTag("appstore").stream()
                .anyMatch(log -> log.msg.equals("strProductId|p1amount|1.99productName|Gem")));

        // Re-initialising with debug "true" is what makes the same order set sandbox.
        sdk.init(new Object[]{activity, "1", "key", "0", "true", game});
        sdk.createOrderNo(new Object[]{activity, "44", "5", "a9", product});
        assertTrue(DataCache.getInstance().isSandbox);
    }

    @Test
    public void payProductOpensTheShopAndItsResultOneSignsInAgain() {
        sdk.payProduct(new Object[]{activity, "o1", "p1", "1", "20000", "Gem", "desc", "u1", "http://back"});
        assertEquals(Arrays.asList("Initial Checkout|vp_initiated_checkout||1"), events());
        Sdk.started(activity, Payment.class, 300);

        // Result code 1 under the payment request code 300 makes the SDK open the sign-in screen
        // again under 200.
        sdk.onActivityResult(new Object[]{300, 1, null});
        Sdk.started(activity, LoginActivity.class, 200);
    }

    @Test
    public void submitLoginGivesTheShopTheServerAndRole() throws Exception {
        signIn();
        sdk.submitLogin(new Object[]{"10", "Hero", "r1", "5", "S5", "demo"});
        assertEquals("S5", VTCString.SERVER_GAME);
        // Built from the fourth and third arguments and the signed-in account's 10001.
        assertEquals("5,r1,10001", VTCString.EXTENTIONDATA);
    }

    @Test
    public void exitGameCancelKeepsTheGameAndOkFinishesIt() {
        sdk.exitGame(new Object[]{activity});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to leave the game?", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel only closes the dialog; the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        sdk.exitGame(new Object[]{activity});
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("OK", second.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // OK, unlike Cancel, finishes the activity.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void debugModeIntentLetsWarningsThroughAgain() {
        // Dropped because init ran with debug "false".
        LogTool.w("gate", "silenced");
        sdk.onNewIntent(new Object[]{new Intent().putExtra("debugMode", false)});
        LogTool.w("gate", "still silenced");
        assertTrue(ShadowLog.getLogsForTag("gate").isEmpty());

        sdk.onNewIntent(new Object[]{new Intent().putExtra("debugMode", true)});
        LogTool.w("gate", "printed");
        // Exactly 1: the two earlier warnings were dropped, so only the one after debugMode true
        // was logged.
        assertEquals(1, ShadowLog.getLogsForTag("gate").size());
    }

    @Test
    public void levelMilestonesAreTrackedOnce() {
        // Level 1 tracks nothing; in this run level 5 adds Level Achieved and level 6 adds
        // Complete Tutorial.
        sdk.roleLevelUp(new Object[]{activity, "1"});
        assertTrue(events().isEmpty());
        sdk.roleLevelUp(new Object[]{activity, "5"});
        sdk.roleLevelUp(new Object[]{activity, "6"});
        assertEquals(Arrays.asList("Level Achieved|vp_level_achieved||1", "Complete Tutorial|vp_tutorial_completion||1"),
                events());
    }

    @Test
    public void appOnCreateStartsPushNotifications() {
        sdk.appOnCreate(new Object[]{activity.getApplication()});
        // The real OneSignal SDK is started; with no app id given here it says so and sends nothing.
        assertTrue(ShadowLog.getLogsForTag("OneSignal").get(0).msg.startsWith("OneSignal AppId format is invalid."));
    }

    @Test
    public void onCreateReadsTheManifestKeys() throws Exception {
        // onCreate copies the manifest values into private fields, read here through reflection.
        sdk.onCreate(new Object[]{activity});
        assertEquals("YOUR_APPSFLYER_KEY", field("appsFlyerKey"));
        assertEquals("YOUR_METAPS_APPID", field("metapsAppId"));
    }

    @Test
    public void createRoleKeepsTheRoleAndParsejsonReadsOnlyPresentKeys() throws Exception {
        sdk.createRole(new Object[]{activity, "Hero", "r1", "S5", "5"});
        assertEquals("Hero", field("strRoleName"));
        // strServrID takes the fifth argument, "5", not the "S5" passed before it.
        assertEquals("5", field("strServrID"));

        assertEquals("1.99", sdk.parsejson("{\"usdPrice\":1.99}", "usdPrice"));
        // A JSON null comes back as the string "null", while an absent key, text that is not JSON,
        // or a null input all give Java null.
        assertEquals("null", sdk.parsejson("{\"usdPrice\":null}", "usdPrice"));
        assertNull(sdk.parsejson("{\"usdPrice\":1.99}", "productid"));
        assertNull(sdk.parsejson("not json", "productid"));
        assertNull(sdk.parsejson(null, "productid"));
    }

    @Test
    public void telcoPaymentEventsAreTrackedForKnownProductsOnly() {
        // "1006" maps to a product and is tracked as P_AK; "999" has no mapping and adds no event.
        VtcPayment.vnPaymentEvent("1006");
        VtcPayment.vnPaymentEvent("999");
        assertEquals(Arrays.asList("vp_telco_purchase|P_AK||1"), events());
    }

    /**
     * Reads a private field of the shared instance, since these values have no getters.
     */
    private Object field(String name) throws Exception {
        java.lang.reflect.Field field = CPlatformSupport.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(sdk);
    }
}
