/*
 * Joins the messages with newlines and shows them in one dialog whose OK button only closes it.
 */
package com.dalrotia.merci.app.alert.error;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows error messages, one a line, in a dialog over the given view's screen.
 */
public final class ErrorDialogs {
    private ErrorDialogs() {
    }

    public static void showErrors(View anchor, ArrayList<String> messages) {
        // The view's context must be an activity, since a dialog needs its window to show.
        new AlertDialog.Builder(anchor.getContext()).setMessage(TextUtils.join("\n", messages))
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
