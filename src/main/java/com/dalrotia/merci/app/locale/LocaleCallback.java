/*
 * Single callback that receives a LocaleResult once the locale data has loaded.
 */
package com.dalrotia.merci.app.locale;

public interface LocaleCallback {
    void onLocaleDataLoaded(LocaleResult result);
}
