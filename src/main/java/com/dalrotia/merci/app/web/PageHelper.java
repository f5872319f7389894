/*
 * Static helpers the results page calls around its WebView: building the external-host map from
 * JSON, warming the booking session in a throwaway WebView, opening the late login dialog,
 * encoding query strings, handing tel: and mailto: links to other apps, acting on boolean flags in
 * a page header, and deciding whether a page asks for a rating. None of them keeps state between
 * calls.
 */
package com.dalrotia.merci.app.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalrotia.merci.app.login.LateLoginDialog;
import com.dalrotia.merci.app.service.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import logging.core.AppLogger;

/**
 * What the results page needs beside its WebView: the hosts that open outside the app, the
 * booking session, the page's app actions and the login.
 */
public final class PageHelper {
    private PageHelper() {
    }

    /**
     * The hosts of the external links document ({"host": "name", ...}) that open outside the app.
     */
    public static HashMap<String, String> buildExternalHosts(Context context, String linksJson) {
        // A null or empty document gives an empty map; a malformed one is logged, and any hosts
        // read before the error stay in the map.
        HashMap<String, String> hosts = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(linksJson)) {
                JSONObject links = new JSONObject(linksJson);
                for (Iterator<String> keys = links.keys(); keys.hasNext(); ) {
                    String host = keys.next();
                    hosts.put(host, links.getString(host));
                }
            }
        } catch (JSONException e) {
            AppLogger.logError(e, String.valueOf(e));
        }
        return hosts;
    }

    /**
     * Opens the booking site's session ahead of the results page, in a WebView of its own.
     */
    public static void preloadSession(Context context) {
        // The WebView is never attached to a layout; it exists only to load the URL.
        new WebView(context).loadUrl(RequestBuilder.instance.buildPreloadUrl(context));
    }

    /**
     * Offers to log in, or to go on as a guest.
     */
    public static void openLogin(Context context) {
        // The context must be an AppCompatActivity, or the cast throws ClassCastException.
        new LateLoginDialog().show(((AppCompatActivity) context).getSupportFragmentManager(), "late_login");
    }

    public static String buildQueryString(HashMap<String, String> params) {
        Uri.Builder query = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.appendQueryParameter(param.getKey(), param.getValue());
        }
        // getEncodedQuery is null when nothing was appended, so an empty map gives "". Example:
        // {a: "x y"} gives "a=x%20y"; with several parameters the order follows the HashMap's
        // iteration.
        String encoded = query.build().getEncodedQuery();
        return encoded == null ? "" : encoded;
    }

    /**
     * Telephone and mail links are handed to the apps that handle them.
     */
    public static boolean handleInternalUrl(String url, AppCompatActivity activity) {
        // Returning true tells the caller that the URL was handled here, so it can skip loading
        // it.
        if (url.startsWith("tel:") || url.startsWith("mailto:")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        return false;
    }

    /**
     * Runs onTrue or onFalse as the header's boolean under key says; nothing when it has no key.
     */
    public static void bindAppAction(JSONObject header, String key, Function0<?> onTrue, Function0<?> onFalse) {
        // has is checked first because optBoolean gives false for a missing key, which would
        // otherwise run onFalse. A non-boolean value also reads as false, while the string "true"
        // reads as true.
        if (header.has(key)) {
            (header.optBoolean(key) ? onTrue : onFalse).invoke();
        }
    }

    /**
     * Whether the page is one of the setting's "|"-separated page ids.
     */
    public static boolean shouldShowRating(String pageId, String setting) {
        // Example: setting "home|results" with page "results" gives true. The bar is escaped
        // because split takes a regex, and ids must match exactly.
        return !TextUtils.isEmpty(setting) && Arrays.asList(setting.split("\\|")).contains(pageId);
    }
}
