/*
 * Checks the calendar-write and account permissions with ContextCompat, and sorts a request's
 * grant result into one of three outcomes.
 */
package com.dalrotia.merci.app.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The runtime permissions that the calendar sync needs.
 */
public final class PermissionUtils {
    /**
     * The return values of permissionStatus.
     */
    public static final int DENIED_FOR_GOOD = 0;
    public static final int DENIED = 1;
    public static final int GRANTED = 2;

    private PermissionUtils() {
    }

    public static boolean hasWriteCalendar(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasGetAccounts(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * GRANTED, DENIED while the app may still ask, or DENIED_FOR_GOOD once the user said never.
     */
    public static int permissionStatus(Activity activity, String permission, int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            return GRANTED;
        }
        // The rationale check is true after a plain denial and false once the user chose not to be
        // asked again, so false here maps to DENIED_FOR_GOOD.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ? DENIED : DENIED_FOR_GOOD;
    }
}
