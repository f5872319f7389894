/*
 * Keeps one AlertDialog at a time, made in show and closed in dismiss.
 */
package com.dalrotia.merci.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner with a message that blocks the screen while a request runs.
 */
public class LoadingDialog {
    private final Context context;
    private AlertDialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void show(String message, String title) {
        // Closes any dialog this instance still shows, so calling show twice leaves one dialog on
        // screen.
        dismiss();
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setView(new ProgressBar(context)).setCancelable(false).show();
    }

    public void dismiss() {
        // Does nothing if show was never called or the dialog is already gone, so a second call
        // has no effect.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
