/*
 * Turns the raw locale data loaded for the picker into a LocaleViewModel and hands it to the view.
 * The country and language lists are normalized through AppUtils for display. The default
 * selections are looked up by the configured default language and country code. The result goes to
 * the LocaleView held in viewRef, which must be set before onLocaleDataLoaded runs.
 */
package com.dalrotia.merci.app.locale;

import com.dalrotia.merci.app.utilities.AppUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LocaleDataMapper implements LocaleCallback {
    public static String TAG = LocaleDataMapper.class.getSimpleName();
    public WeakReference<LocaleView> viewRef;
    @Override
    public void onLocaleDataLoaded(LocaleResult data) {
        LocaleViewModel viewModel = new LocaleViewModel();
        viewModel.setCountryList(AppUtils.normalizeJson(data.getCountryList()));
        viewModel.setLanguageList(AppUtils.normalizeJson(data.getLanguageList()));

        // The default selections are looked up in the raw lists from the result, not in the
        // normalized copies stored above.
        viewModel.setLanguageSelection(buildLanguageData(data));
        viewModel.setCountrySelection(buildCountryData(data));

        // The view is held through a WeakReference, so the mapper does not keep the screen alive.
        viewRef.get().onSelectionChanged(viewModel);
    }

    private JSONObject buildLanguageData(LocaleResult data){
        return AppUtils.getInstance().findLanguage(data.getLanguageList(), data.getDefaultLanguage());
    }

    private JSONObject buildCountryData(LocaleResult data) {
        return AppUtils.getInstance().findCountry(data.getCountryList(), data.getDefaultCountryCode());
    }
}
