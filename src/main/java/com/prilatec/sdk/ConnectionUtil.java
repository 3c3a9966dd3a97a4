/*
 * Performs the SDK's HTTP exchanges over HttpURLConnection: open builds a connection with
 * 10-second connect and read timeouts, and read drains the success or error stream as UTF-8 text.
 * callApi and getJSONArrayFromUrl turn a GET into a string or a JSON array, swallowing errors into
 * null and a log line. callApiForPost writes a JSON body and returns the parsed reply tagged with
 * its status, throwing to its caller on failure. send_Log builds an event record from an AdEntry
 * and hands that POST to RxJava's io scheduler.
 */
package com.prilatec.sdk;

import android.content.Context;

import com.prilatec.sdk.defined.ApiUrl;

import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP calls to the SDK's server. Every call blocks, except send_Log, which posts on an io thread.
 */
public class ConnectionUtil {
    private static final int TIMEOUT_MS = 10000;

    public static String makeUrl(String url, String domain) {
        return domain + url;
    }

    /**
     * GET; the body, or null when the call fails.
     */
    public static String callApi(String url) {
        try {
            HttpURLConnection conn = open(url, "GET");
            // Any status other than 200, including other 2xx codes, yields null without reading
            // the body, and exceptions such as timeouts are caught below and also become null.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? read(conn) : null;
        } catch (Exception e) {
            LogUtil.write_Log("", "callApi error : " + url + " " + e);
            return null;
        }
    }

    /**
     * GET of a JSON array; null when the server does not answer 200.
     */
    public static JSONArray getJSONArrayFromUrl(String url) throws Exception {
        String body = callApi(url);
        // A body that is not a JSON array makes the JSONArray constructor throw to the caller.
        return body == null ? null : new JSONArray(body);
    }

    /**
     * POSTs the body as JSON. The answer's JSON object comes back with its HTTP status added as
     * "statusCode", an empty answer (such as 204) as an object holding only the status.
     */
    public static JSONObject callApiForPost(String url, JSONObject body) throws Exception {
        HttpURLConnection conn = open(url, "POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        String text = read(conn);
        // read returns the error stream's text for a status of 400 or above, so a failing call
        // still yields an object when its body parses as JSON; a "statusCode" field in the reply
        // is overwritten.
        JSONObject result = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        result.put("statusCode", status);
        return result;
    }

    /**
     * Sends one event log of an ad entry to the server, off the caller's thread.
     */
    public static void send_Log(Context context, String adType, String logType, AdEntry entry) {
        if (entry == null) {
            return;
        }
        final JSONObject log = new JSONObject();
        try {
            log.put("adType", adType);
            log.put("logType", logType);
            log.put("zoneid", entry.getZoneid());
            log.put("realzoneid", entry.getRealzoneid());
            log.put("adtype", entry.getAdtype());
            log.put("adcode", entry.getAdcode());
            log.put("ssid", entry.getSsid());
            log.put("adid", entry.getAdid());
        } catch (Exception e) {
            LogUtil.write_Log("", "send_Log error : " + e);
        }
        // The POST runs on a pooled io thread and nothing waits for it, so the caller is never
        // blocked and never learns whether the log arrived.
        Schedulers.io().scheduleDirect(() -> {
            try {
                callApiForPost(makeUrl(ApiUrl.getUrl("Log"), ApiUrl.getDomain()), log);
            } catch (Exception e) {
                LogUtil.write_Log("", "send_Log error : " + e);
            }
        });
    }

    private static HttpURLConnection open(String url, String method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws Exception {
        // The error stream can be null when the server sent no body; that case gives the empty
        // string, which callApiForPost turns into an object holding only the status.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read reports the end of the stream.
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
