/*
 * Stand-in for the PhoneGap push plug-in's FCMService, which is not served: only its getAppName,
 * the app's name as the plug-in reports it to web pages.
 */
package com.adobe.phonegap.push;

import android.content.Context;

public final class FCMService {
    private FCMService() {
    }

    /** "" without a context. */
    public static String getAppName(Context context) {
        return context == null ? "" : String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }
}
