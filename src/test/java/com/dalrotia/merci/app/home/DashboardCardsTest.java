/*
 * Checks how stored trips and rule-engine values decide which dashboard items the home keeps, and
 * what the upcoming-trip, no-trip and custom cards show. Each test writes trips through storeTrips
 * and then reads the kept item names back through shownItems. The custom-card tests start a local
 * BackEnd and point AppController.serviceUrl at it before building any card. They stop it in
 * finally, so a failing assertion doesn't leave it running.
 */
package com.dalrotia.merci.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.Screens;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.PreferenceStore;
import com.dalrotia.merci.app.dashboard.model.Datum;
import com.dalrotia.merci.app.home.ui.CustomCard;
import com.dalrotia.merci.app.home.ui.NoTripCard;
import com.dalrotia.merci.app.home.ui.UpcomingTripCard;
import com.dalrotia.merci.app.home2.TripHelperKt;
import com.dalrotia.merci.app.model2.SearchOffer;
import com.dalrotia.merci.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackEnd;
import bg.air.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class DashboardCardsTest {
    /**
     * Every store and card here is built on the Robolectric application context, so the helpers
     * read exactly what the test wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppDataStore store = AppDataStore.create(context);

    /** A one-way trip of three hours from Sofia, departing at the given UTC time. */
    private static String trip(String locator, String to, long begin) {
        // Builds one entry of the newList map: the locator is the key and an array holding a
        // single journey is the value. The end time is begin + 10,800,000 ms (3 × 3,600,000), and
        // the same numbers fill the GMT fields, so local and GMT times coincide.
        return locator + ":[{recLoc:'" + locator + "',tripType:'O',watchData:[],bloc:'Sofia',eloc:'" + to
                + " city',blocCode:'SOF',elocCode:'" + to + "',beginDateTime:" + begin + ",endDateTime:" + (begin + 10_800_000L)
                + ",beginDateTimeGMT:" + begin + ",endDateTimeGMT:" + (begin + 10_800_000L) + ",duration:'3h',cabinClass:'Economy'}]";
    }

    /** The stored trips, with the rule values that storing trips sets. */
    private void storeTrips(String... trips) {
        // Wraps the entries as {newList:{A:[...],B:[...]}}. Saving alone would leave the derived
        // rule values stale, so syncTripStorage must run on the same string after the save.
        String list = "{newList:{" + String.join(",", trips) + "}}";
        store.saveTripList(list);
        TripHelperKt.syncTripStorage(context, list);
    }

    /** The names of the dashboard items that the rules keep, in the order the home shows them. */
    private List<String> shownItems() {
        List<String> names = new ArrayList<>();
        // Names are taken in the order loadCachedResults returns them, so the assertions check
        // both which items survive the rules and their order.
        for (Datum item : TripHelperKt.loadCachedResults(context).getData()) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void anUpcomingTripAndARecentSearchShowTheirCardsInDashboardOrder() {
        // NEXT11 has a smaller begin time than LATER1 and is the trip the upcoming-trip card shows
        // below. OLD111 has the smallest begin time of the three and is not picked.
        storeTrips(trip("OLD111", "VIE", 1_577_872_800_000L), trip("LATER1", "CDG", 4_070_908_800_000L),
                trip("NEXT11", "LHR", 4_052_455_500_000L));
        // With recentSearch true the recent-search item is kept, between upcomingTrip and custom.
        store.saveRuleEngineValue("recentSearch", "true");
        assertEquals(Arrays.asList("upcomingTrip", "recentSearch", "custom"), shownItems());

        // Index 0 is the upcomingTrip item, as the previous assertion shows. The card lists origin
        // code, duration, destination code, both city names, departure and arrival times three
        // hours apart, both dates, the locator and the cabin.
        Datum upcoming = TripHelperKt.loadCachedResults(context).getData().get(0);
        assertEquals(Arrays.asList("SOF", "3h", "LHR", "Sofia", "LHR city", "10:05", "13:05", "Sun, 01 Jun", "Sun, 01 Jun",
                "NEXT11", "Economy"), Screens.texts(new UpcomingTripCard(context, upcoming, 1)));

        // A search that ended in a booking is no longer offered.
        store.saveRuleEngineValue("recentSearchResultedInBooking", "true");
        // The booked flag removes only recentSearch; the other items keep their order.
        assertEquals(Arrays.asList("upcomingTrip", "custom"), shownItems());
    }

    @Test
    public void withNeitherATripNorASearchTheHomeShowsTheNoTripCard() {
        // With only OLD111 stored, the rules keep custom followed by noTrip.
        storeTrips(trip("OLD111", "VIE", 1_577_872_800_000L));
        assertEquals(Arrays.asList("custom", "noTrip"), shownItems());
        // The no-trip card takes its text from this label key, so the label must be set before the
        // card is built.
        AppController.stringLabels.put("tx_merciapps_no_trip_card", "No trips coming up.");
        assertEquals(Arrays.asList("No trips coming up."), Screens.texts(new NoTripCard(context)));

        // A cached home that no longer parses shows no items.
        new PreferenceStore(context).setStringPref("DATA_JSON_STRNG", "{data:");
        assertEquals(new ArrayList<String>(), shownItems());
    }

    @Test
    public void aCustomCardShowsTheCardsFetchedForItsValuesThenTheStoredOnes() throws Exception {
        // The cards fetched below are kept for this duration, which is why the last assertion,
        // made after the back end stops, still sees them.
        AppController.siteParameters.put("customCardCacheDuration", "3600");
        // The item names the rule values futureTrip and upcomingTripDest; the two halves below
        // show the cards changing with futureTrip.
        Datum item = new Datum(3, "custom", "custom", null, "customcards", Arrays.asList("futureTrip", "upcomingTripDest"));
        List<String> hotels = Arrays.asList("Where to stay", "Hotels at your destination", "Book a room for your trip");
        List<String> everyone = Arrays.asList("Fly and earn", "Earn miles on every flight", "Join the frequent flyer programme",
                "Off to London", "Sofia to London from 89 EUR", "Pick your dates");
        // Hotel cards come first, then the cards for everyone, which is the order the card must
        // show.
        List<String> both = new ArrayList<>(hotels);
        both.addAll(everyone);
        BackEnd backEnd = BackEnd.start(0);
        AppController.serviceUrl = backEnd.url();
        try {
            store.saveRuleEngineValue("futureTrip", "true");
            CustomCard withTrip = new CustomCard(context, item, 3);
            // Building the card starts a fetch that finishes later; without the wait the texts
            // would be read from a card with no children.
            Screens.waitFor(() -> withTrip.getChildCount() > 0);
            // The ended winter sale is not shown.
            assertEquals(both, Screens.texts(withTrip));

            // With futureTrip false the hotel cards drop out.
            store.saveRuleEngineValue("futureTrip", "false");
            CustomCard withoutTrip = new CustomCard(context, item, 3);
            Screens.waitFor(() -> withoutTrip.getChildCount() > 0);
            assertEquals(everyone, Screens.texts(withoutTrip));
        } finally {
            backEnd.stop();
        }
        // Built after the back end stopped, this card can only use the stored cards from the last
        // fetch, the one made with futureTrip false.
        assertEquals(everyone, Screens.texts(new CustomCard(context, item, 3)));
    }

    /** Taps the custom card at this place among those of the home's first dashboard item. */
    private void tapCustomCard(MainActivity main, int place) throws InterruptedException {
        // The first child of homeCards is taken as the custom card. The wait ensures it has more
        // than place children, else getChildAt(place) would return null.
        Screens.idleFor(100);
        ViewGroup custom = (ViewGroup) ((ViewGroup) main.findViewById(R.id.homeCards)).getChildAt(0);
        Screens.waitFor(() -> custom.getChildCount() > place);
        custom.getChildAt(place).performClick();
        Screens.idleFor(100);
    }

    @Test
    public void aCustomCardTapOpensItsDealOrItsLinkInTheWebPageScreen() throws Exception {
        BackEnd backEnd = BackEnd.start(0);
        AppController.serviceUrl = backEnd.url();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The card at place 1 opens a screen whose DEAL_OBJECT argument is a SearchOffer with
            // available dates, and it logs item_id london.
            tapCustomCard(main, 1);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertFalse(((SearchOffer) shown.getArguments().getSerializable("DEAL_OBJECT")).getAvailableDates().isEmpty());
            assertEquals("london", Screens.lastEvent().second.getString("item_id"));

            // Going back restores the home, so homeCards can be found again; the card at place 0
            // opens the web page screen with its link under REQ_URL in PARAMS.
            main.onBackPressed();
            tapCustomCard(main, 0);
            shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals("https://miles.example.com/join", ((Map<?, ?>) shown.getArguments().getSerializable("PARAMS")).get("REQ_URL"));
            assertEquals("miles", Screens.lastEvent().second.getString("item_id"));
        } finally {
            backEnd.stop();
        }
    }
}
