/*
 * Splash screen that loads site parameters and string labels before moving on to the next screen.
 * On view creation it clears stored data for old app versions, then reads the cached
 * configuration; if that works, it navigates after two seconds. Otherwise it asks
 * LanguageLoaderTask for the default language and waits for onConfigLoaded. That callback stores
 * the result, may start DynamicResourceService, and navigates. configLoaded is static, so its
 * value is shared across fragment instances.
 */
package com.dalrotia.merci.app.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.Localizer;
import com.dalrotia.merci.app.listener.ConfigLoadListener;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.FileCache;
import com.dalrotia.merci.app.cache.PreferenceStore;
import com.dalrotia.merci.app.model2.launch.LaunchParams;
import com.dalrotia.merci.app.service.DynamicResourceService;
import com.dalrotia.merci.app.service.LanguageLoaderTask;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;

import bg.air.mobile.R;
import logging.core.AppLogger;

public class SplashFragment extends Fragment implements ConfigLoadListener {

    public static boolean configLoaded = false;
    Context context;
    Bundle savedState;
    Bundle arguments;
    LaunchActivity activity;
    boolean navigationStarted = false;
    /**
     * True once the cached configuration is read. When nothing is cached or the cache fails to
     * parse, onConfigLoaded calls startResourceService, which stores the loaded configuration.
     */
    private boolean hasCachedConfig = false;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_splash, container, false);

        context = getContext();
        // The host activity is cast here and below to LaunchActivity, so the fragment must be
        // hosted by LaunchActivity.
        AppUtils.setupActivity((AppCompatActivity) getActivity());

        arguments = super.getArguments();
        activity = (LaunchActivity) getActivity();
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        this.savedState = savedInstanceState;
        // The version check runs first so that stale stored data is cleared before
        // loadInitialConfig reads it.
        checkAppVersion();

        loadInitialConfig();

        return rootView;
    }

    // Clears the stored data when the saved version code is older than 7
    private void checkAppVersion(){

        int appVersionCode = new PreferenceStore(getActivity()).getIntPref("version_code");
        // For example, a stored 5 clears the cache and stores 7, while a stored 7 or more leaves
        // everything untouched.
        if(appVersionCode == 0 || appVersionCode < 7){
            AppDataStore.create(context).clearCache();
            new PreferenceStore(getActivity()).setIntPref("version_code",7);
        }
    }

    private void loadInitialConfig() {
        if(AppDataStore.create(context).hasDynamicResources()){
            try {
                // Both cached strings must parse as JSON objects. A parse error, or an
                // IllegalStateException from getAsJsonObject on a non-object, falls back to
                // fetchDefaultLanguage.
                AppController.siteParameters = Localizer.toMap(JsonParser.parseString(AppDataStore.create(context).getSiteParams()).getAsJsonObject());
                AppController.stringLabels = Localizer.toMap(JsonParser.parseString(AppDataStore.create(context).getStringLabels()).getAsJsonObject());
                if (AppUtils.isFlagEnabled(Localizer.getValue("routeRestriction"))) {
                    // The route list is read only when the routeRestriction flag is on, and the
                    // callback stores it only while the fragment is still attached.
                    FileCache.Companion.readFile("DB_ROUTES_LIST", route -> storeRouteRestriction(route));
                }
                configLoaded = true;
                hasCachedConfig = true;
                navigateAfterDelay(2000L);
            }catch(JsonParseException | IllegalStateException e){
                AppLogger.logException(e);
                configLoaded = false;
                hasCachedConfig= false;
                fetchDefaultLanguage();
            }
        }else{
            configLoaded = false;
            fetchDefaultLanguage();
        }
    }

    private void storeRouteRestriction(String contents) {
        if (isAdded()) {
            AppController.getInstance().routes = contents;
        }
    }

    private void startResourceService(){

        // Gson returns null for a missing preference string, which the null check below covers.
        LaunchParams launchParams = new GsonBuilder().create().fromJson(new PreferenceStore(context).getStringPref("APP_LAUNCH_PARAMS"), LaunchParams.class);

        // The service starts only when launch params exist and carry a resource config whose
        // update flag is enabled and whose resource type is non-empty.
        if (launchParams != null && launchParams.getResourceConfig() != null && AppUtils.isFlagEnabled(launchParams.getResourceConfig().getUpdateFlag()) && !TextUtils.isEmpty(launchParams.getResourceConfig().getResourceType())){

            Intent intent = new Intent(context, DynamicResourceService.class);
            intent.putExtra(getString(R.string.languageLabel), AppController.defaultLanguageCode);
            intent.putExtra(context.getString(R.string.forceCompleteUpdate), true);
            intent.putExtra(context.getString(R.string.resourceType), launchParams.getResourceConfig().getResourceType());
            context.startService(intent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void fetchDefaultLanguage() {
        // Without a default language code, only a message is logged and no load starts, so nothing
        // here goes on to call navigateAfterDelay.
        if (!TextUtils.isEmpty(AppController.defaultLanguageCode)) {
            String lastCacheTimeKey = AppDataStore.getLastCacheTimeKey(AppController.defaultLanguageCode, context);
            // This fragment is passed as the listener, so the task's result comes back through
            // onConfigLoaded or onConfigLoadFailed.
            new LanguageLoaderTask(context, false, null, null, this, lastCacheTimeKey).execute();
        } else{
            AppLogger.logMessage("defaultLangCode not set");
        }
    }

    private synchronized void navigateAfterDelay(long delay){
        // The Handler binds to the calling thread's looper, so the runnable runs there once the
        // delay has passed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent openIntent = activity.getIntent();
                // The activity's launch intent and its data string are forwarded, so the next
                // screen receives the link the app was opened with.
                AppUtils.openNextScreen(context, openIntent, openIntent.getDataString());
            }
        }, delay);
    }

    @Override
    public void onConfigLoaded(HashMap<String, HashMap<String, String>> responseMap) {

        // Results that arrive after the fragment is detached are dropped, since getString needs an
        // attached context.
        if (isAdded()) {
            AppController.stringLabels = responseMap.get(getString(R.string.stringLabels));
            AppController.siteParameters = responseMap.get(getString(R.string.siteParameterLabel));
            AppDataStore.create(context).setDynamicResourceType(Localizer.getValue("dynamicResourceType"));

            // The resource service starts when no cached config was read and this load replaced
            // it.
            if(!hasCachedConfig){
                startResourceService();
            }
            configLoaded = true;

            if (!navigationStarted) {
                navigateAfterDelay(2000L);
            }
        }
    }

    @Override
    public void onConfigLoadFailed(String errMsg) {
        // A failure is only logged: configLoaded keeps its value and no navigation is scheduled.
        AppLogger.logMessage(errMsg);
    }
}
