/*
 * Callback a screen implements to receive the LocaleViewModel after a selection changes.
 */
package com.dalrotia.merci.app.locale;

public interface LocaleView {
    void onSelectionChanged(LocaleViewModel viewModel);
}
