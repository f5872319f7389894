/*
 * Shows a two-button AlertDialog built from a DialogParams and forwards each button press to a
 * DialogListener.
 */
package com.dalrotia.merci.app.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.dalrotia.merci.app.search.DialogParams;

/**
 * A question with a positive and a negative answer.
 */
public class ConfirmationDialog {
    private final Context context;

    public interface DialogListener {
        void onPositiveClick(int which);

        void onNegativeClick(int which);
    }

    public ConfirmationDialog(Context context) {
        this.context = context;
    }

    /**
     * Not cancelable, so back and outside taps leave it open and it closes through one of the two
     * buttons; which is the AlertDialog button id, e.g. DialogInterface.BUTTON_POSITIVE.
     */
    public void show(DialogParams params, DialogListener listener) {
        new AlertDialog.Builder(context).setTitle(params.getTitle()).setMessage(params.getMsg())
                .setPositiveButton(params.getPositiveButton(), (dialog, which) -> listener.onPositiveClick(which))
                .setNegativeButton(params.getNegativeButton(), (dialog, which) -> listener.onNegativeClick(which))
                .setCancelable(false).show();
    }
}
