/*
 * Runs one language configuration load on the IntentService worker thread for each start intent.
 * The language, the update flag and the resource type are read from extras whose keys are string
 * resources.
 */
package com.dalrotia.merci.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.dalrotia.merci.app.cache.AppDataStore;

import bg.air.mobile.R;

/**
 * Refreshes the stored dynamic resources of a language in the background. With
 * forceCompleteUpdate the loaded configuration replaces the stored one.
 */
public class DynamicResourceService extends IntentService {

    public DynamicResourceService() {
        super("DynamicResourceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String language = intent.getStringExtra(getString(R.string.languageLabel));
        // doInBackground is called directly, so onPostExecute never runs and the null listener is
        // never reached. forceCompleteUpdate becomes saveResources and defaults to false.
        new LanguageLoaderTask(this, intent.getBooleanExtra(getString(R.string.forceCompleteUpdate), false),
                language, intent.getStringExtra(getString(R.string.resourceType)), null,
                AppDataStore.getLastCacheTimeKey(language, this)).doInBackground();
    }
}
