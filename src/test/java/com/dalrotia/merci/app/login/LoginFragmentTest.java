/*
 * Robolectric tests of the login screen, both in the launch flow and in MainActivity's drawer and
 * late-login dialog. Each test starts a local BackEnd on a free port and points
 * AppController.serviceUrl at it, and the @After method stops it again. launchLogin marks the
 * selection screen as shown so that the launch opens on login, and logIn fills both fields and
 * presses the button. dialogMessage waits past the loading dialog for the one that carries the
 * outcome. The tests cover a stored profile and password after a good login, field validation,
 * wrong credentials, a stopped server, a reply that is not JSON and being offline.
 */
package com.dalrotia.merci.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.Screens;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.PreferenceStore;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.splash.SplashFragment;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.PreferencesHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import backend.BackEnd;
import bg.air.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    /**
     * The account that the BackEnd accepts with the password "Sofia2024"; any other password
     * fails.
     */
    private static final String EMAIL = "maria.ivanova@example.com";
    private BackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the address that was chosen.
        backEnd = BackEnd.start(0);
        // This is set before any activity is built, so every login request made in a test goes to
        // this server.
        AppController.serviceUrl = backEnd.url();
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /** The login screen that the launch shows once the country and language are chosen. */
    private LaunchActivity launchLogin() {
        // Without this flag the launch shows the country and language selection instead of the
        // login screen.
        AppDataStore.create(RuntimeEnvironment.getApplication()).setSelectionScreenShown();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Screens.idleFor(100);
        return launch;
    }

    private void logIn(AppCompatActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.emailInput)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordInput)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    private Fragment shown(AppCompatActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** The message of the dialog that follows the loading one. */
    private String dialogMessage() throws InterruptedException {
        // The loading dialog with "Processing…" appears first. The wait ends only when a different
        // dialog is the latest, so the message returned is the outcome and not the progress text.
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !"Processing…".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aKnownUserLogsInFromTheLaunch() throws InterruptedException {
        LaunchActivity launch = launchLogin();
        logIn(launch, EMAIL, "Sofia2024");
        // A good login from the launch replaces the login screen with SplashFragment in the same
        // container.
        Screens.waitFor(() -> shown(launch, R.id.launchContainer) instanceof SplashFragment);

        Context context = RuntimeEnvironment.getApplication();
        // The profile, the raw profiles response with its member number and the miles balance are
        // all stored before the splash screen is shown.
        assertEquals("Maria", AppDataStore.create(context).getFirstUserProfile().getFirstName());
        assertTrue(AppDataStore.create(context).getUserProfilesResponse().contains("FB1234567"));
        assertEquals("12500", new PreferenceStore(context).getStringPref("miles"));
        assertTrue(Screens.texts(launch.getWindow().getDecorView()).contains("Welcome Maria"));
        // The password is kept under "user_pwd_encrypted" as a non-empty value that differs from
        // what was typed, while the email is kept as typed under "user_name".
        String encrypted = PreferencesHelper.getPreferences(context).getString("user_pwd_encrypted", "");
        assertFalse(encrypted.isEmpty());
        assertNotEquals("Sofia2024", encrypted);
        assertEquals(EMAIL, PreferencesHelper.getPreferences(context).getString("user_name", null));
    }

    @Test
    public void emptyFieldsAndWrongCredentialsAreRefused() throws InterruptedException {
        LaunchActivity launch = launchLogin();
        TextInputLayout email = launch.findViewById(R.id.emailInputLayout);
        TextInputLayout password = launch.findViewById(R.id.passwordInputLayout);
        // With both fields empty, only the email gets an error; the password is not checked until
        // the email is filled.
        logIn(launch, "", "");
        assertEquals("Please enter your email.", email.getError().toString());
        assertNull(password.getError());

        logIn(launch, EMAIL, "");
        // Filling the email clears its error. With no dialog shown, this validation fails before
        // any request is sent.
        assertFalse(email.isErrorEnabled());
        assertEquals("Please enter your password.", password.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        logIn(launch, EMAIL, "wrong");
        assertEquals("The email or password is not correct.", dialogMessage());
        assertTrue(shown(launch, R.id.launchContainer) instanceof LoginFragment);

        // With the server stopped, the correct credentials end in the generic error. The reset
        // drops the earlier dialog so that dialogMessage cannot return the previous wrong-password
        // message.
        backEnd.stop();
        ShadowAlertDialog.reset();
        logIn(launch, EMAIL, "Sofia2024");
        assertEquals("We could not complete your request. Please try again.", dialogMessage());
    }

    @Test
    public void aSecondFailedLoginShowsOnlyItsOwnError() throws InterruptedException {
        LaunchActivity launch = launchLogin();
        logIn(launch, EMAIL, "wrong");
        dialogMessage();
        // After the reset, only the second attempt's dialog can satisfy the wait, so its message
        // must be the credentials error on its own.
        ShadowAlertDialog.reset();
        logIn(launch, EMAIL, "wrong");
        assertEquals("The email or password is not correct.", dialogMessage());
    }

    @Test
    public void anAnswerThatIsNoJsonIsAFailedLogin() throws Exception {
        // A separate loopback server answers /login with HTTP 200 and an HTML page. The test shows
        // that a success status with a body that is not JSON still counts as a failed login.
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/login", exchange -> {
            byte[] page = "<html><body>Service unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        // This replaces the BackEnd URL set in @Before, so this test's login goes to the HTML
        // server.
        AppController.serviceUrl = "http://127.0.0.1:" + site.getAddress().getPort();
        LaunchActivity launch = launchLogin();
        logIn(launch, EMAIL, "Sofia2024");
        assertEquals("We could not complete your request. Please try again.", dialogMessage());
        assertTrue(shown(launch, R.id.launchContainer) instanceof LoginFragment);
        site.stop(0);
    }

    @Test
    public void offlineOffersTheSettings() {
        LaunchActivity launch = launchLogin();
        // Having no active network makes the app treat the device as offline. The login then shows
        // a snackbar whose action opens the system settings.
        shadowOf((ConnectivityManager) launch.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn(launch, EMAIL, "Sofia2024");
        Screens.idleFor(100);
        assertTrue(Screens.texts(launch.getWindow().getDecorView()).contains("No internet connection"));
        launch.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(launch).getNextStartedActivity().getAction());
    }

    @Test
    public void loggingInFromTheDrawerGoesHome() throws InterruptedException {
        // In MainActivity the drawer's login button pushes LoginFragment as one back stack entry.
        // A good login replaces it with HomeFragment, empties the back stack, shows the first name
        // in the drawer and sets AppController.loginCompleted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleFor(100);
        main.findViewById(R.id.navLoginButton).performClick();
        Screens.idleFor(100);
        assertTrue(shown(main, R.id.container) instanceof LoginFragment);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        logIn(main, EMAIL, "Sofia2024");
        Screens.waitFor(() -> shown(main, R.id.container) instanceof HomeFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Maria", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        assertTrue(AppController.loginCompleted);
    }

    @Test
    public void lateLoginOpensTheLoginAsAFullScreenDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The late-login dialog's button closes that dialog and opens the login as a dialog
        // fragment tagged "fragment_login" with its own toolbar; its close icon removes that
        // fragment.
        LateLoginDialog late = new LateLoginDialog();
        late.show(main.getSupportFragmentManager(), "late");
        Screens.idleFor(100);
        late.getDialog().findViewById(R.id.loginButton).performClick();
        Screens.idleFor(100);
        // The late dialog may be gone or only hidden; either way it must not be showing.
        assertFalse(late.getDialog() != null && late.getDialog().isShowing());
        DialogFragment login = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_login");
        assertTrue(login.getDialog().isShowing());
        assertEquals(android.view.View.VISIBLE, login.getDialog().findViewById(R.id.loginToolbar).getVisibility());
        login.getDialog().findViewById(R.id.login_dialog_close_imageView).performClick();
        Screens.idleFor(100);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_login"));
    }
}
