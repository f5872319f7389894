/*
 * Runs the app end to end under Robolectric against a local back end that AppController is pointed
 * at. Each step drives real activities through their views, advances the main looper and saves the
 * screen with Screens. The steps must run in this order, because each screen is built from the
 * intent that the previous one started. Where Android would act on its own, the test does it
 * itself: it runs the started service, feeds bookings through the page's JavaScript bridge and
 * fires the scheduled alarm.
 */
package com.dalrotia.merci.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalrotia.merci.app.service.DynamicResourceService;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.web.SearchResultsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackEnd;
import bg.air.mobile.R;

/**
 * Starts the app as Android would, beside the stand-in back end, and goes through it as a person
 * would: choose country and language, log in, wait out the splash, search, book on the results page,
 * see the booked trip on the home, then answer its check-in reminder.
 * Each screen's texts are printed and its picture saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600_000L;

    /** A booking as the booking pages hand it over: one journey of three hours. */
    private static String booking(String locator, String from, String fromCity, String to, String toCity, long departure) {
        // %6$d and %7$d reuse the departure and arrival arguments, each written twice as local and
        // GMT time; arrival is departure plus three hours.
        return String.format("{trips:[{recLoc:'%s',tripType:'O',blocCode:'%s',bloc:'%s',elocCode:'%s',eloc:'%s',"
                + "beginDateTime:%6$d,beginDateTimeGMT:%6$d,endDateTime:%7$d,endDateTimeGMT:%7$d,duration:'3h',"
                + "cabinClass:'Economy',numberOfTravellers:'1',watchData:[]}]}", locator, from, fromCity, to, toCity,
                departure, departure + 3 * HOUR);
    }

    @Test
    public void run() throws Exception {
        BackEnd backEnd = BackEnd.start(0);
        // The app reads its service URL from this static field, so it is set before the first
        // activity is built.
        AppController.serviceUrl = backEnd.url();
        // The finally stops the back end even when a step fails, so it does not outlive the test.
        try {
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // 500 ms of looper time lets the launch screen run its delayed work before the picture
            // is taken.
            Screens.idleFor(500);
            Screens.show("1-country-and-language", launch);

            launch.findViewById(R.id.confirmNowButton).performClick();
            Screens.idleFor(500);
            Screens.show("2-login", launch);

            ((EditText) launch.findViewById(R.id.emailInput)).setText("maria.ivanova@example.com");
            ((EditText) launch.findViewById(R.id.passwordInput)).setText("Sofia2024");
            launch.findViewById(R.id.loginButton).performClick();
            // Login has finished once the login button is gone from the view tree.
            Screens.waitFor(() -> launch.findViewById(R.id.loginButton) == null);
            Screens.show("3-splash", launch);

            // Each check runs 500 ms of looper time, so the splash delay passes while waitFor
            // loops.
            Screens.waitFor(() -> {
                Screens.idleFor(500);
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            });
            // Android runs the service that the splash starts: it stores the loaded settings.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Robolectric only records started services, so the test builds the IntentService and
            // runs its intent itself, before MainActivity is built.
            Robolectric.buildIntentService(DynamicResourceService.class, service).create().handleIntent();
            // This takes the intent that peekNextStartedActivity saw above.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            Screens.idleFor(500);
            Screens.show("4-main", main);

            ((RecyclerView) main.findViewById(R.id.item_view)).findViewHolderForAdapterPosition(0)
                    .itemView.findViewById(R.id.modernButton).performClick();
            Screens.idleFor(500);
            // pick taps each field and chooses the row by its shown name.
            Screens.pick(main, main.findViewById(R.id.origin), "Sofia");
            Screens.pick(main, main.findViewById(R.id.destination), "London Heathrow");
            Screens.show("5-search", main);

            main.findViewById(R.id.searchButton).performClick();
            Screens.idleFor(500);
            // The results fragment gets its request in the PARAMS map argument, whose REQ_URL
            // entry is printed.
            Fragment results = main.getSupportFragmentManager().findFragmentById(R.id.container);
            System.out.println("[6-results] the booking page is posted to "
                    + ((java.util.Map<?, ?>) results.getArguments().getSerializable("PARAMS")).get("REQ_URL"));
            Screens.show("6-results", main);

            // The booking site is not here either: the example hands over two bookings as its pages would.
            SearchResultsFragment.JsBridge page = (SearchResultsFragment.JsBridge) shadowOf(
                    (WebView) main.findViewById(R.id.customWebView)).getJavascriptInterface("nativeAppCommunication");
            // Departures are set relative to the clock, five hours and three days ahead, so both
            // lie in the future whenever the test runs.
            long now = System.currentTimeMillis();
            page.sendTripData(booking("K7TR2Q", "SOF", "Sofia", "LHR", "London", now + 5 * HOUR));
            page.sendTripData(booking("M4XW9P", "SOF", "Sofia", "CDG", "Paris", now + 72 * HOUR));
            Screens.idleFor(500);
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            Screens.show("7-calendar-prompt", prompt.getWindow());
            // The prompt's negative button is tapped to close it.
            prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            Screens.idleFor(100);

            // Two back presses leave the results page for the home screen.
            main.onBackPressed();
            main.onBackPressed();
            Screens.idleFor(500);
            Screens.show("8-home-after-booking", main);

            // The reminder of the later trip goes off when the app no longer runs; its tap starts it again.
            AppController.siteParameters.clear();
            AppController.stringLabels.clear();
            // Robolectric never fires alarms, so the PendingIntent of the next scheduled one is
            // sent here.
            shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
            Screens.idleFor(100);
            // 101 is the id the reminder notification is posted under.
            Notification reminder = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(101);
            System.out.println("[9-reminder] " + reminder.extras.getString(Notification.EXTRA_TITLE) + ": "
                    + reminder.extras.getString(Notification.EXTRA_TEXT));
            // The notification's saved content intent is used, so the launch screen starts just as
            // a tap would start it.
            LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class,
                    shadowOf(reminder.contentIntent).getSavedIntent()).setup().get();
            again.findViewById(R.id.continueButton).performClick();
            // 2100 ms of looper time lets the launch screen start the next activity.
            Screens.idleFor(2100);
            MainActivity trips = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            Screens.idleFor(500);
            // The class name of the fragment in the container shows which screen the reminder
            // opened.
            System.out.println("[10-my-trips] " + trips.getSupportFragmentManager().findFragmentById(R.id.container)
                    .getClass().getSimpleName());
            Screens.show("10-my-trips", trips);
        } finally {
            backEnd.stop();
        }
    }
}
