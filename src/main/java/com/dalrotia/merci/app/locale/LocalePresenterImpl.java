/*
 * Gathers the data for the locale picker and passes it to the callback in the same call. The
 * country names are read in the current AppController language, and the language names come from
 * AppDataStore. The default language and country code come from string resources. callback must be
 * set before onLocaleRequested is called.
 */
package com.dalrotia.merci.app.locale;

import bg.air.mobile.R;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.utilities.AppUtils;

public class LocalePresenterImpl implements LocalePresenter {

    public static String TAG = LocalePresenterImpl.class.getSimpleName();
    public LocaleCallback callback;

    @Override
    public void onLocaleRequested(LocaleRequest request) {
        LocaleResult result = new LocaleResult();
        // Country names follow AppController.languageCode at the time of the request, so a request
        // made after a language change returns names in the new language.
        result.setCountryList(AppDataStore.getCountryNameListJson(AppController.languageCode, request.getContext()));
        // When the config value "useLocalizedLanguageList" is true, the "localized" list is used
        // in place of the list for the current language code.
        result.setLanguageList(AppDataStore.getLangNameListJson(AppUtils.isTrue(AppUtils.getConfigValue("useLocalizedLanguageList", request.getContext())) ? "localized" : AppController.languageCode, request.getContext()));
        result.setDefaultLanguage(request.getContext().getString(R.string.defaultLanguage));
        result.setDefaultCountryCode(request.getContext().getString(R.string.defaultCountryCode));
        callback.onLocaleDataLoaded(result);
    }
}
