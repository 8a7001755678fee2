package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's server, which can't be had here: a loopback HTTP server answering the
 * paths the SDK calls with the envelope {"code", "description", "data"} that VtcConnection reads.
 * Accounts come from accounts.json and the shop from game-packages.json beside this file. Sign-in
 * (POST /sdk/account/login) checks the password and issues a token; every other call but the
 * tracking one (/sdk/app/activity) needs it as "Bearer" authorization, else code -401.
 */
public class SdkServer implements HttpHandler {
    public static final String INVALID_TOKEN = "-401";
    public static final String REFUSED = "-2";

    private final HttpServer server;
    private final JSONObject accounts;
    private final JSONObject gamePackages;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> orderPackages = new ConcurrentHashMap<>();
    private final Map<String, Boolean> confirmedOrders = new ConcurrentHashMap<>();
    private final List<String> activitySteps = Collections.synchronizedList(new ArrayList<String>());

    private SdkServer(int port) throws IOException, JSONException {
        accounts = new JSONObject(readResource("accounts.json"));
        gamePackages = new JSONObject(readResource("game-packages.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static SdkServer start(int port) throws IOException, JSONException {
        return new SdkServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The activityTypeExtend of each /sdk/app/activity call, in order. */
    public List<String> getActivitySteps() {
        return activitySteps;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            reply = answer(exchange, body.isEmpty() ? new JSONObject() : new JSONObject(body));
        } catch (JSONException e) {
            reply = envelope("-400", "Bad request: " + e.getMessage(), null);
        }
        byte[] bytes = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject answer(HttpExchange exchange, JSONObject body) throws JSONException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/sdk/account/login")) {
            return login(body);
        }
        if (path.equals("/sdk/app/activity")) {
            activitySteps.add(body.optString("activityTypeExtend"));
            return envelope("0", "", null);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String username = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (username == null) {
            return envelope(INVALID_TOKEN, "Phiên đăng nhập đã hết hạn. Vui lòng đăng nhập lại.", null);
        }
        JSONObject account = accounts.getJSONObject(username);
        switch (path) {
            case "/sdk/manage/game-packages":
                return envelope("0", "", gamePackages);
            case "/sdk/account/wapinfo":
                return envelope("0", "", new JSONObject().put("accountName", username)
                        .put("accountId", account.getString("accountId"))
                        .put("vcoin", account.getLong("vcoin"))
                        .put("wapUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/sdk/wap"));
            case "/sdk/transaction/createorderpayment":
                if (findPackage(body.optString("packageId")) == null) {
                    return envelope(REFUSED, "Gói không tồn tại.", null);
                }
                String orderId = UUID.randomUUID().toString();
                orderPackages.put(orderId, body.optString("packageId"));
                return envelope("0", "", orderId);
            case "/sdk/transaction/gamepaymentiap":
                String packageId = orderPackages.get(body.optString("uuid"));
                if (packageId == null || confirmedOrders.putIfAbsent(body.optString("uuid"), true) != null) {
                    return envelope(REFUSED, "Đơn hàng không hợp lệ.", null);
                }
                JSONObject item = findPackage(packageId);
                return envelope("0", "", new JSONObject()
                        .put("Description", "Giao dịch thành công: " + item.optString("name"))
                        .put("Amount", item.optInt("priceVnd")));
            default:
                return envelope("-404", "Unknown path " + path, null);
        }
    }

    private JSONObject login(JSONObject body) throws JSONException {
        String username = body.optString("username");
        JSONObject account = accounts.optJSONObject(username);
        if (account == null || !account.getString("password").equals(body.optString("password"))) {
            return envelope(REFUSED, "Tài khoản hoặc mật khẩu không đúng.", null);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, username);
        return envelope("0", "", new JSONObject().put("accountId", account.getString("accountId"))
                .put("accountName", username)
                .put("accessToken", token)
                .put("vcoin", account.getLong("vcoin"))
                .put("email", account.optString("email")));
    }

    private JSONObject findPackage(String key) {
        for (String tab : new String[]{"normal", "monthly", "inAppPurchase"}) {
            JSONArray packages = gamePackages.optJSONObject(tab).optJSONArray("packages");
            for (int i = 0; i < packages.length(); i++) {
                if (packages.optJSONObject(i).optString("key").equals(key)) {
                    return packages.optJSONObject(i);
                }
            }
        }
        return null;
    }

    private static JSONObject envelope(String code, String description, Object data) {
        try {
            return new JSONObject().put("code", Integer.parseInt(code)).put("description", description)
                    .put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readResource(String name) throws IOException {
        InputStream in = SdkServer.class.getResourceAsStream(name);
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
