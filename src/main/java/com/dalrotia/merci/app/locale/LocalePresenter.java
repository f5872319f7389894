/*
 * Accepts a locale request, and LocaleComponent supplies the implementation that a fragment uses.
 */
package com.dalrotia.merci.app.locale;

public interface LocalePresenter {
    void onLocaleRequested(LocaleRequest request);
}
