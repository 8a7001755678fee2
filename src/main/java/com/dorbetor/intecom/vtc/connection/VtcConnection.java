package com.dorbetor.intecom.vtc.connection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the SDK's server, sent off the main thread. The server answers with an envelope
 * {"code": 0, "description": "...", "data": ...}: code 0 reaches the listener as success with the
 * data as text (a missing or JSON null data as "null"), any other code as an error with that code,
 * the description and the data. A failed connection or an unreadable reply is an error too.
 * Replies are delivered on the main thread.
 */
public class VtcConnection {

    /** Application meta-data holding the server's base address, such as https://host:port. */
    public static final String CONFIG_SERVER_URL = "sdk_server_url";
    public static final String ERROR_CONNECTION = "-1";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final RequestListener listener;
    private final String serverUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VtcConnection(Context context, RequestListener listener) {
        this.listener = listener;
        String url = null;
        try {
            url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(CONFIG_SERVER_URL);
        } catch (PackageManager.NameNotFoundException e) {
            Common.showLog("no " + CONFIG_SERVER_URL + " in the manifest");
        }
        this.serverUrl = url;
    }

    public void onExcuteProcess(final TypeActionConnection action, final String pathAndQuery,
                                final JSONObject body, final boolean post, final boolean withAuthorization,
                                final String authorization) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String code;
                String description;
                String data;
                try {
                    String reply = VtcHttpConnection.request(serverUrl + pathAndQuery,
                            post ? String.valueOf(body) : null, withAuthorization ? authorization : null);
                    JSONObject envelope = new JSONObject(reply);
                    code = String.valueOf(envelope.optInt("code", -1));
                    description = envelope.optString("description");
                    data = String.valueOf(envelope.opt("data"));
                } catch (Exception e) {
                    code = ERROR_CONNECTION;
                    description = String.valueOf(e.getMessage());
                    data = "";
                }
                deliver(action, code, description, data);
            }
        });
    }

    private void deliver(final TypeActionConnection action, final String code, final String description,
                         final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("0".equals(code)) {
                    listener.onPostExecuteSuccess(action, data, "");
                } else {
                    listener.onPostExecuteError(action, code, description, data, "");
                }
            }
        });
    }
}
