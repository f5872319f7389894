/*
 * Hands every caller the one app-private preferences file "credentials", so whatever one class
 * writes there, any other class reads back.
 */
package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The private preferences that keep the user's credentials and the key that encrypts them.
 */
public final class PreferencesHelper {
    private PreferencesHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }
}
