/*
 * Holds the blocking HTTP layer under VtcConnection, which calls request from its executor thread;
 * a network call on Android's main thread is refused. urlEncodeUTF8 builds the query that callers
 * append to a path before the full URL reaches request.
 */
package com.dorbetor.intecom.vtc.connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP to the SDK's server.
 */
public class VtcHttpConnection {

    /**
     * Applies to both connecting and each read. When it expires, request throws an IOException,
     * which VtcConnection turns into a connection error.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * The map as a query string to append to a path: "?k1=v1&k2=v2", keys and values UTF-8
     * encoded; an empty map gives "".
     */
    public static String urlEncodeUTF8(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // The first entry gets "?" and each later entry "&", in the map's iteration order.
                // For example, {"a":"1 2"} gives "?a=1+2", because URLEncoder encodes a space as
                // "+".
                builder.append(builder.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this only wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /**
     * Sends body as JSON when it is not null (a POST), else a GET; returns the reply text whatever
     * the HTTP status.
     */
    static String request(String url, String body, String authorization) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            // Without a body the connection keeps HttpURLConnection's default method, GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // For a status of 400 or more the reply is read from the error stream, so the server's
            // envelope still reaches the caller. A null error stream yields "", which the caller's
            // JSON parse then rejects.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; the > 0 test also ends the loop on a
            // 0-byte read.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            return reply.toString("UTF-8");
        } finally {
            // Runs whether the read succeeded or threw, so the connection is released in both
            // cases.
            connection.disconnect();
        }
    }
}
