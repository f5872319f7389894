/*
 * Runs the sign-in screen: it checks the membership-number and password fields, posts a login
 * request, and on a good reply stores the profile, encrypts the password and moves the user on.
 * Two facts fixed at view creation shape its behaviour: which activity hosts it (MainActivity,
 * LaunchActivity or ProfileActivity) and whether it was opened through show() as a full-screen
 * dialog. Control runs from onClick through ServiceRequest to onSuccess or onError, then from
 * onSuccess through EncryptionHelper to onEncrypted or onEncryptionError, and both of those end in
 * onLoginSuccess. onStart and onStop work as a pair to take over and then restore the MainActivity
 * toolbar.
 */
package com.dalrotia.merci.app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bg.air.mobile.R;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.FragmentNavigator;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.callback.EncryptionListener;
import com.dalrotia.merci.app.callback.ServiceCallback;
import com.dalrotia.merci.app.model2.UserProfile;
import com.dalrotia.merci.app.navigation.ui.FragmentDrawer;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.PreferenceStore;
import com.dalrotia.merci.app.service.ServiceRequest;
import com.dalrotia.merci.app.service.LoginRequestFactory;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.LoadingDialog;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.ui.ProfileActivity;
import com.dalrotia.merci.app.utilities.LocalizedStrings;
import com.dalrotia.merci.app.utilities.EncryptionHelper;
import com.dalrotia.merci.app.utilities.PreferencesHelper;
import com.dalrotia.merci.app.utilities.CheckinLauncher;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.dalrotia.merci.app.splash.SplashFragment;
import com.dalrotia.merci.app.push.PushNotificationHandler;
import com.dalrotia.merci.app.alert.error.ErrorDialogs;
import com.dalrotia.merci.app.user.UserStore;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen, shown either embedded in an activity or as a full screen dialog.
 */
public class LoginFragment extends DialogFragment implements View.OnClickListener, ServiceCallback, EncryptionListener {

    /**
     * Tag for the single android Log call in onSuccess; all other logging here goes through
     * Timber.
     */
    private static final String logTag = LoginFragment.class.getSimpleName();

    private TextInputEditText emailInput, passwordInput;
    private TextInputLayout emailLayout, passwordLayout;
    private Context context;
    private Button loginButton, registerButton, continueButton;
    /**
     * Set by the instanceof chain in onCreateView, so at most one is true, and all three stay
     * false for any other host activity.
     */
    private boolean isMainActivity, isLaunchActivity, isProfileActivity;
    private TextView forgotPasswordText;
    /**
     * Only the overridden show(FragmentManager, String) sets this, and it has to be true before the view is built,
     * since view creation branches on it.
     */
    private boolean isShownAsDialog = false;
    private ImageView closeButton;
    private RelativeLayout toolbar;
    private TextView toolbarLabel, loginInfo;
    private ImageView emailLogo, passwordLogo;
    /**
     * Non-null only when the matching host flag is true, and this class reads them only behind
     * those flags.
     */
    private MainActivity mainActivity;
    private LaunchActivity launchActivity;
    private ServiceRequest requestManager;
    /**
     * Error-message catalogue that loadMessages fills on first use; it stays null if the stored
     * JSON cannot be parsed.
     */
    private JSONObject messages;
    private LoadingDialog loadingDialog;

    /**
     * Copied from the fields on each login click and read after the server answers: the password
     * is encrypted in onSuccess, and the username is saved in onEncrypted.
     */
    private String password;
    private String username;
    private ArrayList<String> errorMessages;
    private View rootView;
    private LocalizedStrings themeConfig;

    @Override
    public void show(FragmentManager manager, String tag) {
        isShownAsDialog = true;
        super.show(manager, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Changes the window animation only in dialog mode. getDialog() can still be null, which
        // the check covers, and the change is made before super.onActivityCreated runs.
        if (isShownAsDialog && getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null && window.getAttributes() != null) {
                window.getAttributes().windowAnimations = R.style.DialogAnimation;
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_login, container, false);

        // The first matching host type wins, and only MainActivity and LaunchActivity are kept as
        // references for later toolbar and navigation calls.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            isMainActivity = true;
        } else if (getActivity() instanceof LaunchActivity) {
            launchActivity = (LaunchActivity) getActivity();
            isLaunchActivity = true;
        } else if (getActivity() instanceof ProfileActivity) {
            isProfileActivity = true;
        }
        // Created once per view; hasErrorMessage fills it anew for each response.
        errorMessages = new ArrayList<>();
        context = getContext();
        themeConfig = new LocalizedStrings();
        applyStyle(layout, "launcher", context);
        bindViews(layout);
        setupFields();

        // In dialog mode the screen shows its own header with a close button and offers continue
        // instead of register. getDialog() is used without a null check here.
        if (isShownAsDialog) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.pageHeaderBackground));
            closeButton.setOnClickListener(this);
            AppUtils.styleText(themeConfig.getStyle("pageHeaderText"), AppUtils.getLocalizedText("tx_merci_dl_login", context), null, toolbarLabel);
            CheckinLauncher.setStatusBarColor(getDialog().getWindow(), bg.air.mobile.R.color.primaryColor);
            continueButton.setOnClickListener(this);
            registerButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
        }
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        emailInput.addTextChangedListener(new LoginTextWatcher(emailInput));
        passwordInput.addTextChangedListener(new LoginTextWatcher(passwordInput));
        View loginLayout = layout.findViewById(R.id.login_layout);
        RelativeLayout.LayoutParams loginLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Inside LaunchActivity the form fills the screen from the top and continue is offered.
        // Under any other host it is pushed down by CheckinLauncher.getTopMargin.
        if (isLaunchActivity) {
            loginLayoutParams.setMargins(0, 0, 0, 0);
            continueButton.setOnClickListener(this);
            continueButton.setVisibility(View.VISIBLE);
        } else {
            loginLayoutParams.setMargins(0, CheckinLauncher.getTopMargin(context), 0, 0);
        }
        loginLayout.setLayoutParams(loginLayoutParams);
        // Kept as the anchor for the Snackbars and error dialogs shown later from the network
        // callbacks.
        rootView = layout;
        return layout;
    }

    private void bindViews(View layout) {
        emailInput = layout.findViewById(R.id.emailInput);
        emailLayout = layout.findViewById(R.id.emailInputLayout);
        passwordInput = layout.findViewById(R.id.passwordInput);
        passwordLayout = layout.findViewById(R.id.passwordInputLayout);
        loginButton = layout.findViewById(R.id.loginButton);
        registerButton = layout.findViewById(R.id.registerButton);
        registerButton.setText(AppUtils.getLocalizedText("tx_merci_new_register", context));
        continueButton = layout.findViewById(R.id.continueButton);
        forgotPasswordText = layout.findViewById(R.id.forgotPassText);
        closeButton = layout.findViewById(R.id.login_dialog_close_imageView);
        toolbar = layout.findViewById(R.id.loginToolbar);
        toolbarLabel = layout.findViewById(R.id.loginLabel);
        loginInfo = layout.findViewById(R.id.loginInfo);
        emailLogo = layout.findViewById(R.id.emailLogo);
        passwordLogo = layout.findViewById(R.id.passwordLogo);
    }

    /**
     * Runs on every onStart. Each time the fragment starts inside MainActivity, it swaps in the
     * reversed menu icon, shows a titled header in the page-header colour and opens the drawer.
     * onStop puts the toolbar back through restoreToolbar.
     */
    private void applyMainToolbar() {
        if (isMainActivity) {
            mainActivity.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.img_menu_reversed));
            mainActivity.getToolbarLogo().setVisibility(View.GONE);
            mainActivity.getToolbarTitle().setVisibility(View.VISIBLE);
            AppUtils.styleText(themeConfig.getStyle("pageHeaderText"), AppUtils.getLocalizedText("tx_merci_dl_login", context), null, mainActivity.getToolbarTitle());
            CheckinLauncher.setHeaderColor(mainActivity, R.color.pageHeaderBackground, context);
            openDrawer();
        }
    }

    private void openDrawer() {
        // MainActivity hands over the drawer layout through a callback, so the drawer opens only
        // once the activity reports it is ready.
        mainActivity.requestDrawer(new MainActivity.DrawerCallback() {
            @Override
            public void onDrawerReady(DrawerLayout layout) {
                layout.openDrawer(Gravity.START);
            }
        });
    }

    /**
     * Needs bindViews to have run first, since every line here touches a bound view.
     */
    public void setupFields() {
        emailLayout.setTypeface(themeConfig.getStyle("label").getTypeface());
        emailLayout.setHint(AppUtils.getLocalizedText("tx_merci_text_membershipnumber", context));
        AppUtils.styleText(themeConfig.getStyle("inputText"), null, null, emailInput);
        passwordLayout.setTypeface(themeConfig.getStyle("label").getTypeface());
        passwordLayout.setHint(AppUtils.getLocalizedText("tx_merci_dl_password", context));
        AppUtils.styleText(themeConfig.getStyle("inputText"), null, null, passwordInput);
        AppUtils.styleText(themeConfig.getStyle("primaryButtonText"), AppUtils.getLocalizedText("tx_merci_dl_login", context), null, loginButton);
        setupForgotPassword();
        setupRegister();
        setupContinueButton();
        // Created here, so onClick, the callbacks and the dismiss in onStop() all rely on setupFields
        // having run.
        requestManager = new ServiceRequest();
        loadingDialog = new LoadingDialog(context);
        String loginInfoTxt = AppUtils.getLocalizedText("tx_merciapps_login_info", context);
        // The info text is applied only when the localized string is non-empty; otherwise the view
        // keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(loginInfoTxt)) {
            AppUtils.styleText(themeConfig.getStyle("inputText"), loginInfoTxt, null, loginInfo);
        }
    }

    private void setupForgotPassword() {
        // The link is hidden when no URL is configured; onClick opens the same config key.
        if (TextUtils.isEmpty(AppUtils.getConfigValue("forgotPwdUrl", context))) {
            forgotPasswordText.setVisibility(View.GONE);
        } else {
            AppUtils.styleText(themeConfig.getStyle("label"), AppUtils.getLocalizedText("tx_merci_forgot_pwd", context), null, forgotPasswordText);
        }
    }

    private void setupRegister() {
        // Same rule as the forgot-password link: the button is hidden when no register URL is
        // configured.
        if (TextUtils.isEmpty(AppUtils.getConfigValue("registerUrl", context))) {
            registerButton.setVisibility(View.GONE);
        } else {
            AppUtils.styleText(themeConfig.getStyle("secondaryButtonText"), AppUtils.getLocalizedText("tx_merci_new_register", context), null, registerButton);
        }
    }

    private void setupContinueButton() {
        AppUtils.styleText(themeConfig.getStyle("secondaryCTAText"), AppUtils.getLocalizedText("tx_merciapps_force_logout_standard_action", context), null, continueButton);
    }

    private class LoginTextWatcher implements TextWatcher {

        private View view;

        private LoginTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field skips validation, so clearing it while typing raises no error; empty
            // fields are reported only when login is tapped.
            if (s.length() > 0) {
                switch (view.getId()) {
                    case R.id.emailInput:
                        validateEmail();
                        break;
                    case R.id.passwordInput:
                        validatePassword();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onStart() {
        // In dialog mode the window is stretched to fill the screen in both directions on every
        // start.
        if (isShownAsDialog) {
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
        applyMainToolbar();
        super.onStart();
    }

    @Override
    public void onStop() {
        if (isMainActivity) {
            mainActivity.restoreToolbar();
        }
        // Closes the loading dialog so it does not outlive the screen when the fragment stops
        // while a request is still running.
        loadingDialog.dismiss();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                // Hides the soft keyboard before validating, so that error texts and the Snackbar
                // are not covered.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The && short-circuits, so a failed email check leaves the password unchecked.
                // With both fields empty, only the email layout shows an error.
                if (validateEmail() && validatePassword()) {
                    // With no network, no request is sent; a long Snackbar appears whose action
                    // opens the system settings screen.
                    if (!AppUtils.isNetworkAvailable(context)) {
                        Snackbar.make(rootView, AppUtils.getLocalizedText("tx_merciapps_no_internet", context), Snackbar.LENGTH_LONG).setAction(AppUtils.getLocalizedText("tx_merciapps_settings",
                                context), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        }).setActionTextColor(ContextCompat.getColor(getContext(), bg.air.mobile.R.color.secondaryColor)).show();
                    } else {
                        loadingDialog.show(AppUtils.getLocalizedText("tx_ssci_loading_processing", context), null);
                        // The factory returns a map whose "REQ_URL" entry is the endpoint and
                        // whose "REQ_PARAMS" entry must be a HashMap, which is cast and sent as
                        // the JSON body. The request is tagged LOGIN_REQ, and this fragment
                        // receives onSuccess or onError.
                        final Map<String, Object> requestParams = LoginRequestFactory.getInstance().buildLoginRequest(emailInput.getText().toString(), passwordInput.getText().toString(), context);
                        password = passwordInput.getText().toString();
                        username = emailInput.getText().toString();
                        requestManager.execute(new HashMap<ServiceRequest.RequestParam, Object>() {{
                            put(ServiceRequest.RequestParam.TYPE, "JSON");
                            put(ServiceRequest.RequestParam.METHOD, "POST");
                            put(ServiceRequest.RequestParam.URL, requestParams.get("REQ_URL"));
                            put(ServiceRequest.RequestParam.JSON_PARAM, new JSONObject((HashMap<String, Object>) requestParams.get("REQ_PARAMS")));
                            put(ServiceRequest.RequestParam.REQ_TAG, "LOGIN_REQ");
                        }}, this);
                    }
                }
                break;
            case R.id.registerButton:
                FragmentNavigator.openUrl(AppUtils.getConfigValue("registerUrl", context), context);
                break;
            case R.id.forgotPassText:
                FragmentNavigator.openUrl(AppUtils.getConfigValue("forgotPwdUrl", context), context);
                break;
            case R.id.login_dialog_close_imageView:
                dismiss();
                break;
            case R.id.continueButton:
                // Outside LaunchActivity, continue just closes the screen. Inside it, the
                // login-back-pressed flag is cleared and the container is replaced with
                // SplashFragment.
                if (!isLaunchActivity) {
                    dismiss();
                } else {
                    new PreferenceStore(context).setLoginBackPressed(false);
                    navigateToLaunch();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the catalogue first. An empty string cannot match the pattern, so the check fails
     * exactly when the field is empty. On failure the error text comes from the catalogue entry
     * under a fixed key; if that lookup throws, the exception is logged and the layout's error
     * state is on but has no message.
     */
    public boolean validateEmail() {
        loadMessages();
        String email = emailInput.getText().toString();
        if (email.isEmpty() && !email.matches("a-zA-Z0-9@.-_")) {
            emailLayout.setErrorEnabled(true);
            try {
                emailLayout.setError(messages.getJSONObject("2016006").getString("localizedMessage"));
            } catch (JSONException e) {
                Timber.e(e, String.valueOf(e));
            }
            return false;
        }
        emailLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Works like validateEmail, but tests only for emptiness and uses a different catalogue key.
     */
    public boolean validatePassword() {
        loadMessages();
        String password = passwordInput.getText().toString();
        if (password.isEmpty()) {
            passwordLayout.setErrorEnabled(true);
            try {
                passwordLayout.setError(messages.getJSONObject("2016023").getString("localizedMessage"));
            } catch (JSONException e) {
                Timber.e(e, String.valueOf(e));
            }
            return false;
        } else {
            passwordLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Parses the stored error-message file once and reuses it. If parsing fails, messages stays
     * null and the next call tries again.
     */
    public void loadMessages() {
        if (messages == null) {
            try {
                messages = new JSONObject(AppDataStore.readJson(AppController.errorMessagesFile, context));
            } catch (JSONException e) {
                Timber.e(e, String.valueOf(e));
            }
        }
    }

    /**
     * Shows one generic message from the catalogue. A null catalogue raises a
     * NullPointerException, which is caught and logged along with JSON errors, so no dialog
     * appears in that case.
     */
    public void showLoginError() {
        loadMessages();
        try {
            ErrorDialogs.showErrors(rootView, new ArrayList<>(Collections.singletonList(messages.getJSONObject("7072").getString("localizedMessage"))));
        } catch (JSONException | NullPointerException e) {
            Timber.e(e, String.valueOf(e));
        }
    }

    /**
     * True when the response has an ERROR_MESSAGE key, whose text is then all that errorMessages
     * holds, or is not JSON at all (logged; errorMessages stays empty).
     */
    public boolean hasErrorMessage(String response) {
        boolean status = false;
        // Cleared first so that messages from an earlier response cannot leak into this one.
        errorMessages.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("ERROR_MESSAGE")) {
                status = true;
                errorMessages.add(jsonObject.getString("ERROR_MESSAGE"));
            }
        } catch (JSONException e) {
            Timber.e(e, String.valueOf(e));
            status = true;
        }
        return status;
    }


    @Override
    public void onSuccess(String tag, String response) {
        // The spinner is closed before anything else. If onCreateView never ran, context is null
        // and the reply is dropped.
        loadingDialog.dismiss();
        if (context != null) {

            // Traced through hasErrorMessage: {"ERROR_MESSAGE":"X"} shows X through ErrorDialogs;
            // a reply that is not JSON leaves the list empty and shows the generic message; a
            // reply with no ERROR_MESSAGE key counts as a successful login.
            if (!hasErrorMessage(response)) {
                // Stores both the raw response and the parsed profiles, then marks the user as
                // logged in. Miles and tier are copied only when non-empty, so blank values never
                // overwrite stored ones.
                AppDataStore dataStore = AppDataStore.create(context);
                dataStore.saveUserProfilesResponse(response);
                dataStore.saveUserProfiles(response);
                new PreferenceStore(context).setStringPref("login", "true");
                String miles = dataStore.getFirstUserProfile().getMiles();
                String tierDesc = dataStore.getFirstUserProfile().getTierDescription();
                if (!TextUtils.isEmpty(miles)) {
                    new PreferenceStore(context).setStringPref("miles", miles);
                }
                if (!TextUtils.isEmpty(tierDesc)) {
                    new PreferenceStore(context).setStringPref("loyaltyTier", tierDesc);
                }
                Log.d(logTag, "Login Response received");
                System.gc();
                // The tag "ENCRYPTION" must match the check in onEncrypted and onEncryptionError;
                // login completion reaches onLoginSuccess only through those callbacks. The two
                // localized strings are loading texts passed to the helper.
                EncryptionHelper.encrypt(context, "ENCRYPTION", password.getBytes(), this, true, AppUtils.getLocalizedText("tx_merci_loading", context), AppUtils.getLocalizedText("tx_ssci_loading_processing", context));
                // Reads the profile back from the store just written, to greet the user by name
                // and to register the push token.
                final UserProfile profile = dataStore.getFirstUserProfile();
                String welcomeText = AppUtils.getLocalizedText("tx_merci_text_booking_home_welcome", context);
                Snackbar.make(rootView, welcomeText + " " + profile.getName(), Snackbar.LENGTH_LONG).show();
                storeUserDetails(response);
                registerPushToken(profile);
                // A LaunchActivity host navigates to the splash screen here, separately from the
                // navigation done in onLoginSuccess.
                if (isLaunchActivity) {
                    new PreferenceStore(context).setLoginBackPressed(false);
                    navigateToLaunch();
                }
            } else if (errorMessages.isEmpty()) {
                showLoginError();
            } else {
                ErrorDialogs.showErrors(rootView, errorMessages);
            }
        }
    }

    private void registerPushToken(final UserProfile profile) {
        // Posting to a Handler created on this thread defers the work to that thread's message
        // queue. The user key is sent only if an FCM token has already been saved.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                PushNotificationHandler pushHandler = new PushNotificationHandler();
                final HashMap<String, Object> params = new HashMap<>();
                params.put("USER_KEY", profile.getUserKey());
                String token = new PreferenceStore(context).getStringPref("FCM_TOKEN");
                if (!TextUtils.isEmpty(token)) {
                    pushHandler.onTokenReceived(token, context, params);
                }
            }
        });
    }

    /**
     * Each of the three values stays null when its key is absent or the response is not JSON. All
     * three setters are always called, so any earlier value is replaced, possibly with null.
     */
    private void storeUserDetails(String response) {
        String fName = null;
        String lName = null;
        String email = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("FIRST_NAME_1")) {
                fName = jsonObject.getString("FIRST_NAME_1");
            }
            if (jsonObject.has("LAST_NAME_1")) {
                lName = jsonObject.getString("LAST_NAME_1");
            }
            if (jsonObject.has("CONTACT_POINT_EMAIL_1")) {
                email = jsonObject.getString("CONTACT_POINT_EMAIL_1");
            }

        } catch (JSONException e) {
            Timber.e(e);
        }
        UserStore.setFirstName(fName);
        UserStore.setLastName(lName);
        UserStore.setEmail(email);
    }

    @Override
    public void onError(String tag, String error) {
        // Shows the generic message whatever the failure was; the error text itself goes only to
        // the debug log.
        if (context != null) {
            loadingDialog.dismiss();
            Timber.d("Login Error: " + error);
            showLoginError();
        }
    }

    @Override
    public void onEncrypted(String tag, byte[] cipherText) {
        if (tag.equalsIgnoreCase("ENCRYPTION")) {
            // Saves the cipher text as Base64 under user_pwd_encrypted, together with the username
            // captured at the login click.
            PreferencesHelper.getPreferences(context).edit().putString(getString(R.string.user_pwd_encrypted), Base64.encodeToString(cipherText, Base64.DEFAULT)).putString(getString(R.string.user_name), username).apply();
            Timber.d("Password Encryption Successful");
            onLoginSuccess();
        }
    }

    @Override
    public void onEncryptionError(String tag, String message) {
        // An encryption failure still completes the login; only the saved credentials are skipped.
        if (tag.equalsIgnoreCase("ENCRYPTION")) {
            onLoginSuccess();
        }
    }

    /**
     * The host checks are not exclusive of dialog mode. For example, LoginFragment opened from
     * LateLoginDialog in MainActivity first resets to HomeFragment with a cleared back stack, then
     * dismisses its dialog and shows the success message. loginCompleted is set last in every
     * case.
     */
    public void onLoginSuccess() {
        if (AppUtils.isTrue(AppUtils.getConfigValue("retrieveFFDetails", context))) {
            AppController.getInstance().retrieveFrequentFlyerDetails(AppDataStore.create(context).getFirstUserProfile(), context);
        }
        if (isMainActivity) {
            selectHomeDrawerItem();
            FragmentNavigator.clearBackStack(mainActivity);
            FragmentNavigator.replaceFragment(mainActivity, new HomeFragment(), R.id.container, false, false);
        }
        if (isProfileActivity) {
            FragmentNavigator.startActivity(null, null, context, MainActivity.class, true);
        }
        if (isShownAsDialog) {
            if (getDialog() != null && getDialog().isShowing()) {
                dismiss();
            }
            if (getActivity() != null) {
                CheckinLauncher.showMessage(getActivity(), AppUtils.getLocalizedText("tx_merciapps_late_login_success", context), Toast.LENGTH_SHORT);
            }
        }
        AppController.loginCompleted = true;
    }

    /**
     * The fragment in the navigation-drawer slot must be a FragmentDrawer, or the cast throws.
     */
    private void selectHomeDrawerItem() {
        ((FragmentDrawer) getFragmentManager().findFragmentById(R.id.fragment_navigation_drawer)).setHomeSelected(true);
    }

    /**
     * Depends on launchActivity, which is set only for a LaunchActivity host; both callers here
     * check isLaunchActivity first.
     */
    public void navigateToLaunch() {
        FragmentNavigator.replaceFragment(launchActivity, SplashFragment.newInstance(), R.id.launchContainer, false, true);
    }

    /**
     * Passes the layout straight to CheckinLauncher.applyTheme; onCreateView calls it with the
     * "launcher" page before the views are bound.
     */
    public void applyStyle(View mainView, String page, Context context) {
        CheckinLauncher.applyTheme(mainView, page, context);
    }
}
