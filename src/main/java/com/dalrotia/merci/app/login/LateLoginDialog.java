/*
 * Shows a full-width dialog pinned to the bottom of the screen that offers a choice: log in or
 * continue as a guest. onCreateView inflates the layout, captures the dialog and context, sets up
 * the window, binds the views, styles their texts and routes both buttons to this class's onClick.
 * The guest button only dismisses the dialog. The login button closes it and opens LoginFragment
 * as a full-screen dialog through the host activity's support FragmentManager.
 */
package com.dalrotia.merci.app.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import bg.air.mobile.R;

import com.dalrotia.merci.app.Localizer;
import com.dalrotia.merci.app.utilities.LocalizedStrings;
import com.dalrotia.merci.app.utilities.AppUtils;

/**
 * Bottom dialog offering the user to log in or to continue as a guest.
 */
public class LateLoginDialog extends DialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private Button loginButton;
    private Button guestButton;
    private TextView titleText;
    private TextView subTitleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.late_login_dialog, container, false);
        dialog = getDialog();
        context = getContext();
        // configureWindow works on getDialog(), so this fragment has to be displayed as a dialog.
        // The no-title feature is requested here, before the inflated view is returned to become
        // the dialog's content.
        configureWindow();
        // Order matters: applyThemeText and bindClickListeners both read the button and text
        // fields that bindViews fills in.
        bindViews(view);
        applyThemeText();
        bindClickListeners();
        return view;
    }

    private void configureWindow() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null && dialogWindow.getAttributes() != null) {
            dialogWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogWindow.getAttributes().gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        }
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void bindClickListeners() {
        loginButton.setOnClickListener(this);
        guestButton.setOnClickListener(this);
    }

    private void showLoginFragment() {
        // Casts the context captured in onCreateView, so the host must be an AppCompatActivity.
        // Calling show() on the new fragment sets its dialog flag, which switches LoginFragment to
        // its toolbar-and-continue-button layout.
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setStyle(DialogFragment.STYLE_NORMAL, bg.air.mobile.R.style.fullScreenDialog);
        loginFragment.show(fragmentManager, "fragment_login");
    }

    private void applyThemeText() {
        LocalizedStrings themeConfig = new LocalizedStrings(context);
        // Each text gets a named style from LocalizedStrings. The login label comes from
        // Localizer; the other three texts are looked up through AppUtils with the context.
        AppUtils.styleText(themeConfig.getStyle("primaryButtonText"), Localizer.getString("tx_merci_dl_login"), null, loginButton);
        AppUtils.styleText(themeConfig.getStyle("secondaryButtonText"), AppUtils.getLocalizedText("tx_merciapps_force_logout_standard_action", context), null, guestButton);
        AppUtils.styleText(themeConfig.getStyle("inAppMessagePrimaryText"), AppUtils.getLocalizedText("tx_merciapps_late_login_title", context), null, titleText);
        AppUtils.styleText(themeConfig.getStyle("inAppMessageSecondaryText"), AppUtils.getLocalizedText("tx_merciapps_late_login_subtitle", context), null, subTitleText);
    }

    private void bindViews(View view) {
        loginButton = view.findViewById(R.id.loginButton);
        loginButton.setText(Localizer.getString("tx_merci_dl_login"));
        guestButton = view.findViewById(R.id.continueAsGuestButton);
        titleText = view.findViewById(R.id.title_text);
        subTitleText = view.findViewById(R.id.sub_title_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueAsGuestButton:
                dismiss();
                break;
            case R.id.loginButton:
                // Closes the dialog window only if it is still on screen, then hands over to the
                // login screen.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                showLoginFragment();
                break;
            default:
                break;
        }
    }
}
