/*
 * Fetches one language's configuration JSON with a GET, splits it into two string maps and reports
 * them. Run with execute, doInBackground does the network work and onPostExecute passes the
 * result, or the error text, to the listener on the main thread. Run directly, as
 * DynamicResourceService does, only the fetching and storing happen. The error field carries the
 * message from the background step to onPostExecute.
 */
package com.dalrotia.merci.app.service;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.Localizer;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.PreferenceStore;
import com.dalrotia.merci.app.listener.ConfigLoadListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import bg.air.mobile.R;

/**
 * Loads a language's configuration from the airline's service: its site parameters and string
 * labels. The listener gets them keyed by R.string.siteParameterLabel and R.string.stringLabels,
 * or the reason of a failure. The time of the load is kept under lastCacheTimeKey and the launch
 * parameters that come with the configuration under APP_LAUNCH_PARAMS; with
 * saveResources the configuration is also stored as the app's dynamic resources.
 */
public class LanguageLoaderTask extends AsyncTask<Void, Void, HashMap<String, HashMap<String, String>>> {
    private final Context context;
    private final boolean saveResources;
    private final String language;
    private final ConfigLoadListener listener;
    private final String lastCacheTimeKey;
    private String error;

    public LanguageLoaderTask(Context context, boolean saveResources, String language, String resourceType,
            ConfigLoadListener listener, String lastCacheTimeKey) {
        // Only the application context is kept, so a task that outlives its caller holds no
        // reference to an activity.
        this.context = context.getApplicationContext();
        this.saveResources = saveResources;
        // A null language falls back to the app's default, which then also goes into the URL and
        // the error text.
        this.language = language != null ? language : AppController.defaultLanguageCode;
        this.listener = listener;
        this.lastCacheTimeKey = lastCacheTimeKey;
    }

    @Override
    protected HashMap<String, HashMap<String, String>> doInBackground(Void... params) {
        try {
            String url = LoginRequestFactory.getInstance().getServiceUrl(context, "config") + "?language=" + language;
            // A body that is not a JSON object makes getAsJsonObject throw IllegalStateException,
            // which is caught below.
            JsonObject config = JsonParser.parseString(ServiceRequest.fetch(url, "GET", null, null)).getAsJsonObject();
            HashMap<String, HashMap<String, String>> result = new HashMap<>();
            result.put(context.getString(R.string.siteParameterLabel),
                    Localizer.toMap(config.getAsJsonObject("siteParameters")));
            result.put(context.getString(R.string.stringLabels),
                    Localizer.toMap(config.getAsJsonObject("stringLabels")));
            // These two preferences are written before the optional save, so they stay even if
            // reading the version then fails and null is returned. A missing launchParams is
            // stored as the text "null".
            new PreferenceStore(context).setLongPref(lastCacheTimeKey, System.currentTimeMillis());
            new PreferenceStore(context).setStringPref("APP_LAUNCH_PARAMS", String.valueOf(config.get("launchParams")));
            if (saveResources) {
                // Saving replaces the maps that AppController shares app-wide before the version
                // is stored.
                AppController.siteParameters = result.get(context.getString(R.string.siteParameterLabel));
                AppController.stringLabels = result.get(context.getString(R.string.stringLabels));
                AppDataStore.create(context).saveDynamicResources(config.get("version").getAsString());
            }
            return result;
        } catch (IOException | JsonParseException | IllegalStateException | NullPointerException e) {
            error = "Configuration of " + language + " not loaded: " + e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, HashMap<String, String>> result) {
        if (result != null) {
            listener.onConfigLoaded(result);
        } else {
            listener.onConfigLoadFailed(error);
        }
    }
}
