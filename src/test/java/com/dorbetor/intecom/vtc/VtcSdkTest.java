/*
 * Runs the SDK's building blocks under Robolectric. The request helper turns VtcConnection's
 * asynchronous callbacks into one string, so each server test compares text. The sign-in tests
 * drive LoginActivity through Sdk.signIn and read the latest toast. Other tests write preferences
 * on the shared application, format numbers, and read the device's address, ad id and IMEI after
 * adjusting the Wi-Fi and telephony shadows.
 */
package com.dorbetor.intecom.vtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.Device;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.connection.VtcHttpConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.util.PreferenceUtil;
import com.dorbetor.intecom.vtc.vtclogin.LoginActivity;
import com.dorbetor.intecom.vtc.vtclogin.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.Sdk;

/** The sign-in and payment SDK's building blocks: server calls, sign-in rules, preferences, device. */
@RunWith(RobolectricTestRunner.class)
public class VtcSdkTest {
    /**
     * Robolectric's application serves as the context for connections, preferences and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What a request's listener heard, as "ok json" or "error code description data". */
    private String request(String path, JSONObject body, boolean post, String authorization) throws Exception {
        // The callback sets this value and the test thread polls it, so the value has to be
        // visible across threads.
        AtomicReference<String> heard = new AtomicReference<>();
        new VtcConnection(app, new RequestListener() {
            public void onPostExecuteSuccess(TypeActionConnection action, String json, String logType) {
                heard.set("ok " + json);
            }

            public void onPostExecuteError(TypeActionConnection action, String code, String description,
                                           String data, String logType) {
                heard.set("error " + code + " " + description + " " + data);
            }
        }).onExcuteProcess(TypeActionConnection.TYPE_ACTION_GET_WAP_INFO, path, body, post,
                authorization != null, authorization);
        // Returns only after one of the two callbacks has stored its text.
        Sdk.waitFor(() -> heard.get() != null);
        return heard.get();
    }

    @Test
    public void serverRepliesReachTheListenerAsSuccessOrError() throws Exception {
        Sdk.server();
        JSONObject login = new JSONObject().put("username", "player2").put("password", "secret22");
        String reply = request("/sdk/account/login", login, true, null);
        // A success string is "ok " followed by the raw JSON, so checking for the quoted accountId
        // is enough without parsing.
        assertTrue(reply, reply.startsWith("ok {") && reply.contains("\"accountId\":\"10002\""));

        // A success without a body reaches the listener as null json, which concatenates to
        // exactly "ok null".
        assertEquals("ok null", request("/sdk/app/activity", new JSONObject(), true, null));
        // A GET with an unknown bearer token comes back as code -401 with the server's description
        // and no error data; the null data prints as "null".
        assertEquals("error -401 Phiên đăng nhập đã hết hạn. Vui lòng đăng nhập lại. null",
                request("/sdk/manage/game-packages", new JSONObject(), false, "Bearer unknown"));
    }

    @Test
    public void refusedConnectionIsAnError() throws Exception {
        // Pointing the manifest metadata key at port 1 makes the connection fail, and the layer
        // reports that as error code -1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(VtcConnection.CONFIG_SERVER_URL, "http://localhost:1");
        String reply = request("/sdk/app/activity", new JSONObject(), true, null);
        assertTrue(reply, reply.startsWith("error -1 "));
    }

    @Test
    public void urlEncodeUTF8MakesAQueryString() {
        Map<String, String> query = new LinkedHashMap<>();
        // An empty map yields an empty string, not a lone "?".
        assertEquals("", VtcHttpConnection.urlEncodeUTF8(query));
        query.put("username", "Tuấn Anh");
        query.put("a&b", "x=1");
        // LinkedHashMap keeps insertion order. Spaces become "+", and "&" and "=" are
        // percent-encoded in keys as well as values. A multibyte UTF-8 character becomes one
        // escape per byte.
        assertEquals("?username=Tu%E1%BA%A5n+Anh&a%26b=x%3D1", VtcHttpConnection.urlEncodeUTF8(query));
    }

    private LoginActivity signIn(String user, String password) throws Exception {
        return Sdk.signIn(new android.content.Intent(app, LoginActivity.class), user, password);
    }

    @Test
    public void signInScreenRefusesEmptyLongAndWrongCredentials() throws Exception {
        // The empty-field check runs before any length check or network call.
        signIn("demo", "");
        assertEquals(VTCString.ERROR_USER_OR_PASS, ShadowToast.getTextOfLatestToast());
        // The 17-character name exceeds the name limit and the 19-character password exceeds the
        // password limit; both show ERROR_USER.
        signIn("a_name_of_17_char", "demo1234");
        assertEquals(VTCString.ERROR_USER, ShadowToast.getTextOfLatestToast());
        signIn("demo", "a_password_19_chars");
        assertEquals(VTCString.ERROR_USER, ShadowToast.getTextOfLatestToast());

        // Credentials of valid length pass the local checks and reach the server, so this toast is
        // the description from onPostExecuteError.
        LoginActivity screen = signIn("demo", "wrong");
        Sdk.waitFor(() -> "Tài khoản hoặc mật khẩu không đúng.".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the screen open and stores no token.
        assertFalse(screen.isFinishing());
        assertEquals("", Common.getPreferenceUtil(app).getValueString(VTCString.ACCESS_TOKEN));
    }

    @Test
    public void preferencesAreStoredEncryptedAndReadBack() {
        PreferenceUtil preferences = Common.getPreferenceUtil(app);
        preferences.setValueString(VTCString.USER_NAME, "demo");
        // The value is read raw from the package-named preferences file, where it appears as 32
        // lowercase hex characters rather than "demo".
        String stored = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getString(VTCString.USER_NAME, null);
        assertTrue(stored, stored.matches("[0-9a-f]{32}"));
        assertEquals("demo", preferences.getValueString(VTCString.USER_NAME));

        // Writing an empty string keeps the previous value. Only removeValueString clears it,
        // after which a read returns an empty string.
        preferences.setValueString(VTCString.USER_NAME, "");
        assertEquals("demo", preferences.getValueString(VTCString.USER_NAME));
        preferences.removeValueString(VTCString.USER_NAME);
        assertEquals("", preferences.getValueString(VTCString.USER_NAME));
    }

    @Test
    public void hexHelpersFollowTheirRules() {
        // Each byte becomes two lowercase digits, so 0x0A gives "0a". Empty input gives an empty
        // string and null gives null.
        assertEquals("0aff", PreferenceUtil.bytesToHex(new byte[]{0x0A, (byte) 0xFF}));
        assertEquals("", PreferenceUtil.bytesToHex(new byte[0]));
        assertNull(PreferenceUtil.bytesToHex(null));
        // An odd-length string drops its last digit, so "abc" yields the single byte 0xAB. One
        // lone digit yields null, and non-hex digits throw NumberFormatException.
        assertArrayEquals(new byte[]{(byte) 0xAB}, PreferenceUtil.hexToBytes("abc"));
        assertArrayEquals(new byte[]{-1}, PreferenceUtil.hexToBytes("ff"));
        assertNull(PreferenceUtil.hexToBytes("a"));
        try {
            PreferenceUtil.hexToBytes("zz");
            throw new AssertionError("zz parsed");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void splitByLengthGroupsDigitsFromTheRight() {
        // Groups are counted from the right, so only the leading group can be short. When the
        // length divides evenly, as with 123456, no leading dot appears.
        assertEquals("1.234.567", Common.splitByLength("1234567", 3));
        assertEquals("123.456", Common.splitByLength("123456", 3));
        assertEquals("999", Common.splitByLength("999", 3));
        assertEquals("12.34", Common.splitByLength("1234", 2));
    }

    @Test
    public void localIpComesFromWifiWhenOnElseFromTheInterfaces() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        // With Wi-Fi enabled, the address comes from the shadowed connection info.
        assertEquals("192.168.1.20", Device.getLocalIpAddress(app));

        wifi.setWifiEnabled(false);
        // With Wi-Fi off, the result is a non-loopback IPv4 interface address of the machine, or
        // null when there is none.
        String ip = Device.getLocalIpAddress(app);
        assertTrue(String.valueOf(ip), ip == null || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
    }

    @Test
    public void adIdIsEmptyWithoutPlayServicesAndImeiComesFromTelephony() throws Exception {
        List<String> adId = new ArrayList<>();
        // Runs on a worker thread and is joined, so the list is filled before the assertion reads
        // it.
        Thread worker = new Thread(() -> adId.add(Device.getAdID(app)));
        worker.start();
        worker.join();
        assertEquals("", adId.get(0));

        // The IMEI is the device id the telephony service reports.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", Device.getImei(app));
    }
}
