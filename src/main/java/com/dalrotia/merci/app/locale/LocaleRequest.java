/*
 * Carries the Context of a locale request. The context stays null until setContext is called.
 */
package com.dalrotia.merci.app.locale;

import android.content.Context;

public class LocaleRequest {
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
