/*
 * Offers the user a dialog asking for a rating and, on yes, opens the app's store page through a
 * market: link built from the package name. Manager is the only entry point: getInstance wraps a
 * context in a new Manager on every call, and show records the current time in AppDataStore before
 * building the dialog whose positive button calls openStore.
 */
package com.dalrotia.merci.app.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.utilities.AppUtils;

/**
 * Asks the user to rate the app in its store.
 */
public final class AppRating {
    private AppRating() {
    }

    public static final class Manager {
        private final Context context;

        private Manager(Context context) {
            this.context = context;
        }

        public static Manager getInstance(Context context) {
            return new Manager(context);
        }

        /**
         * Shows the question and notes when it was asked; yes opens the app's store page.
         */
        public void show() {
            // The time is written before the dialog appears, so it is recorded even when the user
            // cancels or dismisses the question.
            AppDataStore.create(context).setAppRatingShowTime(System.currentTimeMillis());
            new AlertDialog.Builder(context)
                    .setMessage(AppUtils.getLocalizedText("tx_merciapps_rate_app", context))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> openStore())
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        private void openStore() {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        }
    }
}
