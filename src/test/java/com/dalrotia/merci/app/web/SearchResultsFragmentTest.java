/*
 * Tests SearchResultsFragment the way its booking page drives it. Each test opens the fragment
 * inside a real MainActivity, takes the JavaScript bridge the fragment registers on its WebView,
 * and calls bridge methods with JSON as the page would. The effects are then read back from the
 * app: the stored trip list, scheduled alarms, dialogs, the home screen's cards, the toolbar and
 * drawer, started activities, and the events kept by the FirebaseAnalytics stub. Setup writes site
 * parameters into AppController's static map before the activity is built. Every bridge call is
 * followed by Screens.idleFor(100) before anything is checked.
 */
package com.dalrotia.merci.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.FragmentNavigator;
import com.dalrotia.merci.app.Screens;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.login.LateLoginDialog;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.trip.retrieve.RetrieveFragment;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.ui.PageActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import bg.air.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsFragmentTest {
    /**
     * One hour in milliseconds; every departure sent to the bridge and every alarm time read back
     * is built from it.
     */
    private static final long HOUR = 3600_000L;
    /**
     * %2$d and %3$d each take a format argument twice, so the local and GMT times are always
     * equal; for example, book("ABC123", 1781000000000L) gives a begin of 1781000000000 and an end
     * of 1781010800000.
     */
    private static final String JOURNEY = "{recLoc:'%s',bloc:'Sofia',eloc:'London',blocCode:'SOF',elocCode:'LHR',"
            + "blocCityCode:'SOF',elocCityCode:'LON',beginDateTime:%2$d,beginDateTimeGMT:%2$d,endDateTime:%3$d,"
            + "endDateTimeGMT:%3$d,tripType:'O',currencyCodeOrSymbol:'EUR',totalAmount:'240.5',numberOfTravellers:'2',"
            + "numberOfStops:'0',duration:'3h',cabinClass:'Economy',watchData:[]}";
    private MainActivity main;
    private SearchResultsFragment results;
    /**
     * The object the fragment exposes to page script; calling its methods does what script on the
     * booking page would do.
     */
    private SearchResultsFragment.JsBridge page;

    @Before
    public void openResults() {
        // The tests below rely on these values: the 24-hour check-in window keeps a trip 72 hours
        // away out of check-in but puts one 5 hours away inside it, and it sets the reminder a day
        // before departure.
        AppController.siteParameters.put("enableCalendarSync", "true");
        AppController.siteParameters.put("checkinType", "SSCI");
        AppController.siteParameters.put("checkinWindow", "24");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        results = open(new HashMap<>());
        WebView webView = results.getView().findViewById(R.id.customWebView);
        // Robolectric's WebView shadow keeps each object passed to addJavascriptInterface under
        // its name, so this is the bridge the fragment registered; under any other name it would
        // be null and every test would fail.
        page = (SearchResultsFragment.JsBridge) shadowOf(webView).getJavascriptInterface("nativeAppCommunication");
        AnalyticsTracker.getInstance().init(main, "test");
        // The stub FirebaseAnalytics keeps one static instance whose event list only grows, so
        // events from setup or from earlier tests are cleared before counting.
        FirebaseAnalytics.getInstance(main).events.clear();
    }

    /** The results screen of a search whose booking page takes these fields. */
    private SearchResultsFragment open(HashMap<String, String> fields) {
        // REQ_URL is the booking page address and REQ_PARAMS the fields that go with it; the
        // fragment gets both inside one serializable map under PARAMS.
        HashMap<String, Object> params = new HashMap<>();
        params.put("REQ_URL", "http://127.0.0.1/plnext/FBDX/Override.action");
        params.put("REQ_PARAMS", fields);
        Bundle arguments = new Bundle();
        arguments.putSerializable("PARAMS", params);
        SearchResultsFragment fragment = new SearchResultsFragment();
        fragment.setArguments(arguments);
        FragmentNavigator.replaceFragment(main, fragment, R.id.container, true, false);
        Screens.idleFor(100);
        return fragment;
    }

    /**
     * Whatever fragment now fills the container; the navigation tests check it by type.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The page hands over a booking: one journey from Sofia to London of three hours. */
    private void book(String locator, long departure) {
        page.sendTripData("{trips:[" + String.format(JOURNEY, locator, departure, departure + 3 * HOUR) + "]}");
        Screens.idleFor(100);
    }

    @Test
    public void tripsFromThePageAreGroupedThenMerged() throws Exception {
        book("ABC123", 1781000000000L);
        // Trips are stored under a newList object, keyed by record locator.
        JSONObject stored = new JSONObject(AppDataStore.create(main).getTripList()).getJSONObject("newList");
        assertTrue(stored.has("ABC123"));

        // A second booking with the same departure must add its locator without dropping the
        // first.
        book("XYZ789", 1781000000000L);
        stored = new JSONObject(AppDataStore.create(main).getTripList()).getJSONObject("newList");
        assertTrue(stored.has("ABC123") && stored.has("XYZ789"));
    }

    @Test
    public void aBookedTripShowsOnTheHomeWithoutCheckinBeforeItsWindow() {
        // The trip is 72 hours away and the window is 24 hours, so check-in opens only in 48 hours
        // and the home card must hide its check-in layout.
        book("ABC123", System.currentTimeMillis() + 72 * HOUR);
        // Back leaves the results; the home screen is then read as the texts of its cards.
        main.onBackPressed();
        Screens.idleFor(100);
        List<String> home = Screens.texts(main.findViewById(R.id.homeCards));
        assertTrue(home.containsAll(Arrays.asList("SOF", "LHR", "Sofia", "London", "ABC123")));
        assertEquals(View.GONE, main.findViewById(R.id.checkinAndBoardingPassLayout).getVisibility());
    }

    @Test
    public void aBookingSetsTheCheckinReminderOfItsTrip() {
        long departure = System.currentTimeMillis() + 72 * HOUR;
        // With the 24-hour window, the alarm falls a day before departure: a flight 72 hours away
        // sets it 48 hours from now. Its pending intent carries the destination city from eloc.
        book("ABC123", departure);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(departure - 24 * HOUR, alarm.getTriggerAtMs());
        assertEquals("London", shadowOf(alarm.operation).getSavedIntent().getStringExtra("intent_key_destination"));
    }

    @Test
    public void addedTripsAskOnceToJoinTheCalendar() {
        // The {0} in the title label is filled with the company label, which gives the expected
        // prompt text.
        AppController.stringLabels.put("tx_merciapps_calendar_access_title", "Add your trips to {0}'s calendar?");
        AppController.stringLabels.put("tx_merciapps_company", "Air");
        book("ABC123", System.currentTimeMillis() + 72 * HOUR);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(prompt.getWindow().getDecorView()).contains("Add your trips to Air's calendar?"));
        prompt.dismiss();
        // After the prompt is dismissed, a second booking must not raise another one, so the
        // latest dialog is still the first.
        book("XYZ789", System.currentTimeMillis() + 96 * HOUR);
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTripInItsCheckinWindowOffersCheckinOnTheHome() {
        AppController.stringLabels.put("tx_merciapps_mytrip_checkin", "Check-in");
        // A departure 5 hours away is inside the 24-hour window, so the home card shows the
        // check-in button with its label.
        book("ABC123", System.currentTimeMillis() + 5 * HOUR);
        main.onBackPressed();
        Screens.idleFor(100);
        Button checkin = main.findViewById(R.id.checkinButton);
        assertTrue(checkin.isShown());
        assertEquals("Check-in", checkin.getText().toString());
        checkin.performClick();
        // The click opens PageActivity and leaves the check-in page id as the app's pending
        // request.
        assertEquals(PageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("{\"homePageId\":\"checkIn\"}", AppController.getInstance().getPendingRequest());
    }

    @Test
    public void headerDataSetsTheTitleAndTheMenuBehaviour() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // hamburgerForApp unlocks the drawer; the later header with backButtonForApp locks it
        // closed.
        page.sendHeaderData("{pageData:{header:{id:'FLIGHTS',title:'Choose flights',hamburgerForApp:true}}}");
        Screens.idleFor(100);
        assertEquals("Choose flights", ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));

        page.sendHeaderData("{pageData:{header:{id:'FLIGHTS',backButtonForApp:true}}}");
        Screens.idleFor(100);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        // The toolbar's navigation button now goes back, out of the results.
        android.support.v7.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The navigation button is an ImageButton child of the toolbar; clicking every such child
        // reaches it without knowing its index.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Screens.idleFor(100);
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void aPageWithoutHeaderLeavesTheScreenAsItIs() {
        // pageData without a header object must neither throw nor navigate.
        page.sendHeaderData("{pageData:{}}");
        Screens.idleFor(100);
        assertTrue(shown() instanceof SearchResultsFragment);
    }

    @Test
    public void arabicSearchesLoadThePageWithEncodedFields() {
        // In Arabic the page is loaded by URL, with each field percent-encoded and followed by
        // "&": E_CITY=New York becomes E_CITY=New%20York&.
        AppController.languageCode = "AR";
        HashMap<String, String> fields = new HashMap<>();
        fields.put("E_CITY", "New York");
        SearchResultsFragment arabic = open(fields);
        assertEquals("http://127.0.0.1/plnext/FBDX/Override.action?E_CITY=New%20York&",
                shadowOf((WebView) arabic.getView().findViewById(R.id.customWebView)).getLastLoadedUrl());
    }

    @Test
    public void theChosenAccountGetsTheBookedFlights() {
        // Every calendar query answers with a row whose long columns are all 1, so a calendar is
        // found straight away.
        shadowOf(main.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public long getLong(int column) { return 1; }
            @Override public void close() { }
        });
        book("ABC123", System.currentTimeMillis() + 72 * HOUR);
        // new int[3] holds three zeros, which equal PackageManager.PERMISSION_GRANTED, so request
        // 100 counts as granting all three permissions.
        results.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CALENDAR}, new int[3]);
        // Granting starts an account picker for a result; answering it with an account name must
        // lead to exactly one calendar insert, for the one booked trip.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "maria@example.com"));
        assertEquals(1, shadowOf(main.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void navigationLeavesForTheAskedScreen() {
        // MYTRIPS opens RetrieveFragment and passes the message as its NAVIGATION_KEY_MESSAGE
        // argument; SEARCH opens SearchFragment, and an unknown page id falls back to the home
        // screen.
        page.navigateTo("{pageId:'MYTRIPS',message:'Booked'}");
        Screens.idleFor(100);
        assertTrue(shown() instanceof RetrieveFragment);
        assertEquals("Booked", shown().getArguments().getString("NAVIGATION_KEY_MESSAGE"));
        page.navigateTo("{pageId:'SEARCH'}");
        Screens.idleFor(100);
        assertTrue(shown() instanceof SearchFragment);
        page.navigateTo("{pageId:'ELSEWHERE'}");
        Screens.idleFor(100);
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void paymentsAreLoggedAndExternalLinksOpenOutside() {
        // The purchase from sendAnalyticsData must come first, followed by one event built from
        // the booked trip once the confirmation header arrives; the assert then allows no other
        // event.
        page.sendAnalyticsData("{origin:'SOF',destination:'LHR',currency:'EUR',value:240.5,transactionId:'ABC123'}");
        book("ABC123", 1781000000000L);
        page.sendHeaderData("{pageData:{header:{id:'CONF',title:'Booked'}}}");
        Screens.idleFor(100);
        java.util.List<android.util.Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(main).events;
        assertEquals(2, events.size());
        assertEquals("ecommerce_purchase", events.get(0).first);
        assertEquals("ABC123", events.get(0).second.getString("transaction_id"));
        Bundle fromTrip = events.get(1).second;
        // origin joins two journey codes that are both SOF here; value is totalAmount parsed from
        // '240.5', and number_of_passengers is numberOfTravellers kept as a string.
        assertEquals("SOF.SOF", fromTrip.getString("origin"));
        assertEquals(240.5, fromTrip.getDouble("value"), 0);
        assertEquals("2", fromTrip.getString("number_of_passengers"));

        // An EXTERNAL target leaves the app: the link goes out as an ACTION_VIEW intent for its
        // URL.
        page.openHyperlink("{url:'https://www.example.com/baggage',target:'EXTERNAL'}");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/baggage", opened.getDataString());
    }

    @Test
    public void theCloseIconOffersTheLoginAndContinueStaysAGuest() {
        page.sendHeaderData("{pageData:{header:{id:'FLIGHTS',hamburgerForApp:false}}}");
        Screens.idleFor(100);
        // The close icon must show the late-login dialog under the tag late_login; continuing as a
        // guest removes it, adds no login fragment and keeps the results on screen.
        main.findViewById(R.id.closeIcon).performClick();
        Screens.idleFor(100);
        LateLoginDialog late = (LateLoginDialog) main.getSupportFragmentManager().findFragmentByTag("late_login");
        assertTrue(late.getDialog().isShowing());
        late.getDialog().findViewById(R.id.continueAsGuestButton).performClick();
        Screens.idleFor(100);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("late_login"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_login"));
        assertTrue(shown() instanceof SearchResultsFragment);
    }
}
