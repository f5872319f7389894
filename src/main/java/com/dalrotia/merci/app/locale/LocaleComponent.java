/*
 * Wires a LocaleFragment to its presenter: a new mapper, with the fragment as its view, becomes
 * the callback of a new LocalePresenterImpl that is set on the fragment. Each call builds fresh
 * objects.
 */
package com.dalrotia.merci.app.locale;

import java.lang.ref.WeakReference;

public enum LocaleComponent
{
    INSTANCE;

    public void configure(LocaleFragment fragment) {
        LocaleDataMapper mapper = new LocaleDataMapper();
        // The mapper holds the fragment weakly as its view, so configuring does not extend the
        // fragment's lifetime.
        mapper.viewRef = new WeakReference<LocaleView>(fragment);

        LocalePresenterImpl presenter = new LocalePresenterImpl();
        presenter.callback = mapper;
        fragment.presenter = presenter;
    }
}
