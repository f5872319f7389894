/*
 * Starts the app's shared services when the process is created and keeps, in static fields, the
 * state that screens read while it runs: the service base URL, the chosen language and country,
 * the locale's error message file, the install id, the push token and the login flag. onCreate
 * sets these in a fixed order: the shared maps first, then logging, the file cache and analytics,
 * then the URL and resource defaults, then the stored language and country with those defaults as
 * fallback, then the locale, the stored preferences and last the dashboard rules. The static
 * fields are only meaningful after onCreate has run. The instance fields hold per-run navigation,
 * request and search state that other screens set and read through the accessors.
 */
package com.dalrotia.merci.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.a.f;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.FileCache;
import com.dalrotia.merci.app.cache.PreferenceStore;
import com.dalrotia.merci.app.model2.UserProfile;
import com.dalrotia.merci.app.ruleengine.RuleEngine;
import com.dalrotia.merci.app.utilities.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import bg.air.mobile.R;
import timber.log.Timber;

/**
 * The Application. It starts the app's parts and holds the state that they share while it runs:
 * the chosen country and language, the site parameters and string labels of that language, and
 * the routes.
 */
public class AppController extends Application {
    /**
     * Set in onCreate; getAppContext dereferences it, so it needs onCreate to have run first.
     */
    private static AppController instance;

    /**
     * Localizer.getValue and its aliases read this map; a key not loaded yet reads as "".
     */
    public static HashMap<String, String> siteParameters;
    /**
     * Localizer.getString and its aliases read this map, with the same "" for a missing key.
     */
    public static HashMap<String, String> stringLabels;
    /** Documents the app has read this run, by key; see AppDataStore.getHomeData. */
    public static HashMap<String, String> dataCache;
    public static String airportListKey = "en";
    /**
     * Read from resources in onCreate and used when nothing has been stored for the language or
     * country.
     */
    public static String defaultLanguageCode;
    public static String defaultCountryCode;
    /**
     * The stored choice, else defaultLanguageCode; setLanguage changes the locale but leaves this
     * field as it was.
     */
    public static String languageCode;
    public static String countryCode;
    public static Locale locale;
    /**
     * Set only by setLocale, so it follows the last locale applied.
     */
    public static String errorMessagesFile;
    /** Where the airline's services answer, e.g. "http://127.0.0.1:8766"; R.string.protocol and host give the default. */
    public static String serviceUrl;
    /** The preference that holds the chosen language; see applyConfig. */
    public static final String CONFIG_KEY = "LANGUAGE";
    /** This installation's id, kept across starts. */
    public static String installId;
    /** The push token of this app instance, once one was received. */
    public static String instanceId;
    /** Whether the user is logged in: set by a successful login, kept across starts. */
    public static boolean loginCompleted;
    /** Raised when a service request is handed on to be sent. */
    public static boolean serviceCallPending;

    /** Routes JSON of the current site; saved by AppDataStore.saveDynamicResources. */
    public String routes;
    /** What the next page opened is to show, e.g. {"homePageId":"flightStatus"}. */
    private String pendingRequest;
    /** The body of the latest answer of the search services. */
    private String lastResponse;

    /** Each request's status by its tag, e.g. "FINISHED". */
    private final HashMap<String, String> requestStatus = new HashMap<>();
    /** The latest results of the dashboard rules; null until they are evaluated. */
    private List<f> searchResults;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The maps are created before anything else so that they are non-null for every step after
        // this point.
        siteParameters = new HashMap<>();
        stringLabels = new HashMap<>();
        dataCache = new HashMap<>();
        // Removing all trees first means a second onCreate in the same process does not plant a
        // second DebugTree, which would log every line twice.
        Timber.uprootAll();
        Timber.plant(new Timber.DebugTree());
        FileCache.Companion.registerFiles(this, Collections.singletonList("DB_ROUTES_LIST"));
        AnalyticsTracker.getInstance().init(this, getString(R.string.app_name));
        serviceUrl = getString(R.string.protocol) + "://" + getString(R.string.host);
        defaultLanguageCode = getString(R.string.defaultLanguage);
        defaultCountryCode = getString(R.string.defaultCountryCode);
        String language = AppDataStore.getLanguage(this);
        String country = AppDataStore.getCountrySite(this);
        // An empty or missing stored value falls back to the resource default, so these are empty
        // only if the resources are.
        languageCode = TextUtils.isEmpty(language) ? defaultLanguageCode : language;
        countryCode = TextUtils.isEmpty(country) ? defaultCountryCode : country;
        // The locale is applied here so that resource lookups after this point use the chosen
        // language.
        locale = AppUtils.toLocale(languageCode);
        setLocale(locale);
        PreferenceStore preferences = new PreferenceStore(this);
        // Only the exact text "true" counts as logged in; any other or missing value gives false.
        loginCompleted = "true".equals(preferences.getStringPref("login"));
        // The id is made once, on a start with no stored id, then read back so the field always
        // holds what is stored.
        if (TextUtils.isEmpty(preferences.getStringPref("INSTALL_ID"))) {
            preferences.setStringPref("INSTALL_ID", UUID.randomUUID().toString());
        }
        installId = preferences.getStringPref("INSTALL_ID");
        // Holds whatever the preference holds; no token is requested here.
        instanceId = preferences.getStringPref("FCM_TOKEN");
        // The dashboard cards follow the rule values stored in earlier runs until one changes.
        RuleEngine.refresh(this);
    }

    /**
     * Null until onCreate has run.
     */
    public static AppController getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Returns the live map, so callers record and read statuses through it.
     */
    public HashMap<String, String> getRequestStatus() {
        return requestStatus;
    }

    /**
     * Null until setSearchResults is called.
     */
    public List<f> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(List<f> searchResults) {
        this.searchResults = searchResults;
    }

    /**
     * The app's resources and messages follow the locale's language from now on.
     */
    public void setLocale(Locale locale) {
        AppUtils.applyLocale(locale, this);
        // The name comes from the locale's language code: a locale of "bg" gives
        // "errors/errors_bg.json".
        errorMessagesFile = "errors/errors_" + locale.getLanguage() + ".json";
    }

    public void setPendingRequest(String request) {
        pendingRequest = request;
    }

    public String getPendingRequest() {
        return pendingRequest;
    }

    public void setLanguage(String languageCode) {
        // Only the applied locale and errorMessagesFile change; the static locale and languageCode
        // fields keep their values.
        setLocale(AppUtils.toLocale(languageCode));
    }

    /**
     * Applies again the stored setting under key: the chosen language, which a WebView may have
     * reset.
     */
    public void applyConfig(String key) {
        // With no stored value under key, the language chosen at start is applied again.
        String language = new PreferenceStore(this).getStringPref(key);
        setLanguage(TextUtils.isEmpty(language) ? languageCode : language);
    }

    public void setLastResponse(String response) {
        lastResponse = response;
    }

    /**
     * Keeps the profile's frequent flyer miles and tier where the app shows them.
     */
    public void retrieveFrequentFlyerDetails(UserProfile profile, Context context) {
        // An empty or missing miles or tier value leaves the earlier stored value in place rather
        // than clearing it.
        PreferenceStore preferences = new PreferenceStore(context);
        if (!TextUtils.isEmpty(profile.getMiles())) {
            preferences.setStringPref("miles", profile.getMiles());
        }
        if (!TextUtils.isEmpty(profile.getTierDescription())) {
            preferences.setStringPref("loyaltyTier", profile.getTierDescription());
        }
    }
}
