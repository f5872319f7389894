/*
 * Sends HTTP requests on a shared thread pool and hands the outcome to a ServiceCallback on the
 * main thread. Callers build a request either as a parameter map through execute or with the
 * static get, postBody and postParams helpers, which also show a LoadingDialog until the answer
 * arrives. Every path ends in send, which runs fetch on a worker thread and posts onSuccess or
 * onError back through a main-looper Handler. fetch also records the last X-D-Token header in a
 * static field shared by all requests.
 */
package com.dalrotia.merci.app.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalrotia.merci.app.callback.ServiceCallback;
import com.dalrotia.merci.app.ui.LoadingDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request to the airline's services, sent off the main thread. The answer reaches the
 * callback on the main thread with the request's tag: the body of a 2xx answer, else the error.
 */
public class ServiceRequest {
    /**
     * Shared by every request; a cached pool reuses idle threads and makes new ones when all are
     * busy, so concurrent requests do not wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Volatile because fetch writes it on pool threads while getDistilToken may read it from any
     * thread; each answer carrying the header overwrites the previous value.
     */
    private static volatile String distilToken;

    /**
     * TYPE is "JSON" (JSON_PARAM, a JSONObject, is the body) or "FORM" (POST_PARAM, a map, is
     * form-encoded); METHOD is "GET" or "POST".
     */
    public enum RequestParam {TYPE, METHOD, URL, JSON_PARAM, POST_PARAM, REQ_TAG}

    /**
     * JSON_PARAM wins over POST_PARAM, and with neither the body and content type stay null, so
     * fetch sends no body. URL and METHOD pass through String.valueOf, so a missing METHOD becomes
     * "null", which fetch sends as GET. No loading dialog is shown on this path.
     */
    public void execute(Map<RequestParam, Object> params, ServiceCallback callback) {
        String tag = (String) params.get(RequestParam.REQ_TAG);
        String body = null;
        String contentType = null;
        if (params.get(RequestParam.JSON_PARAM) != null) {
            body = params.get(RequestParam.JSON_PARAM).toString();
            contentType = "application/json";
        } else if (params.get(RequestParam.POST_PARAM) != null) {
            // The cast needs a Map; any other type throws ClassCastException on the caller's
            // thread before anything is sent.
            body = formEncode((Map<?, ?>) params.get(RequestParam.POST_PARAM));
            contentType = "application/x-www-form-urlencoded";
        }
        send(String.valueOf(params.get(RequestParam.URL)), String.valueOf(params.get(RequestParam.METHOD)),
                contentType, body, tag, callback);
    }

    public static void get(Context context, String url, String loadingMessage, View view, String tag,
            ServiceCallback callback) {
        sendShowing(context, url, "GET", null, null, loadingMessage, tag, callback);
    }

    public static void postBody(Context context, String url, String body, String loadingMessage, View view,
            String tag, ServiceCallback callback) {
        sendShowing(context, url, "POST", "application/json", body, loadingMessage, tag, callback);
    }

    public static void postParams(Context context, String url, HashMap<String, String> params,
            String loadingMessage, View view, String tag, ServiceCallback callback) {
        sendShowing(context, url, "POST", "application/x-www-form-urlencoded", formEncode(params), loadingMessage,
                tag, callback);
    }

    /**
     * The bot-protection token that the services sent last (header X-D-Token), or null.
     */
    public static String getDistilToken() {
        return distilToken;
    }

    /**
     * Sends the request while a loading dialog with the message covers the screen.
     */
    private static void sendShowing(Context context, String url, String method, String contentType, String body,
            String loadingMessage, String tag, ServiceCallback callback) {
        LoadingDialog loading = new LoadingDialog(context);
        loading.show(loadingMessage, null);
        // Wraps the caller's callback so the dialog is dismissed before it runs, on either
        // outcome; both run on the main thread, where send posts them.
        send(url, method, contentType, body, tag, new ServiceCallback() {
            @Override
            public void onSuccess(String tag, String response) {
                loading.dismiss();
                callback.onSuccess(tag, response);
            }

            @Override
            public void onError(String tag, String error) {
                loading.dismiss();
                callback.onError(tag, error);
            }
        });
    }

    static void send(String url, String method, String contentType, String body, String tag,
            ServiceCallback callback) {
        // Bound to the main looper whatever thread calls send, so the callbacks always run on the
        // main thread.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                String response = fetch(url, method, contentType, body);
                main.post(() -> callback.onSuccess(tag, response));
            } catch (IOException e) {
                main.post(() -> callback.onError(tag, String.valueOf(e.getMessage())));
            }
        });
    }

    static String fetch(String url, String method, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits up to 15 s to connect and 30 s between reads; a timeout raises an IOException,
        // which send reports through onError.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // Only "POST" is kept; any other method string, including "null", is sent as GET.
        connection.setRequestMethod("POST".equals(method) ? "POST" : "GET");
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the status sends the request and waits for the answer's headers, so the token
        // header below can be read after it.
        int status = connection.getResponseCode();
        // Taken from failed answers too; an answer without the header leaves the stored token as
        // it was.
        if (connection.getHeaderField("X-D-Token") != null) {
            distilToken = connection.getHeaderField("X-D-Token");
        }
        // Below 400 the body comes from the normal stream, from 400 up from the error stream,
        // which may be null and then reads as empty text.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = in == null ? "" : read(in);
        connection.disconnect();
        if (status >= 400) {
            // E.g. a 404 with body "Not found" throws "HTTP 404: Not found".
            throw new IOException("HTTP " + status + ": " + text);
        }
        return text;
    }

    private static String read(InputStream in) throws IOException {
        // The stream is closed whatever happens; bytes are gathered first and decoded as UTF-8 in
        // one go, so a character split across 8 KB chunks still decodes whole.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Uri.Builder percent-encodes each key and value and joins the pairs with "&" in the map's
     * iteration order, e.g. name "A B" and x "1" give "name=A%20B&x=1". Both pass through
     * String.valueOf, so a null value is sent as "null".
     */
    private static String formEncode(Map<?, ?> params) {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            form.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return form.build().getEncodedQuery();
    }
}
