/*
 * Stand-in for the PhoneGap push plug-in's helper class (released as "b"), which is not served:
 * a() gives the app's name as the plug-in reports it to web pages.
 */
package com.adobe.phonegap.push;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    /** getAppName(context); "" without a context. */
    public static String a(Context context) {
        return context == null ? "" : String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }
}
