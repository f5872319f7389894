/*
 * Checks how AnalyticsTracker turns app events into analytics events, by reading the list of
 * (name, bundle) pairs that FirebaseAnalytics collects during the test. The first tests cover
 * single events: which app event name gives which analytics name and keys, and how trip type and
 * flexible dates shape a search's term. The last ones cover trackBatchEvents, whose JSON of named
 * parameter objects becomes one event per object.
 */
package com.dalrotia.merci.app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.analytics.model.PaymentConfirmation;
import com.dalrotia.merci.app.model2.FlightOption;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs under Robolectric because the tracker needs an application Context and real Bundles.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    private AnalyticsTracker tracker;
    private List<Pair<String, Bundle>> events;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        tracker = AnalyticsTracker.getInstance();
        // The shared instance from getInstance is initialised again before every test.
        tracker.init(context, "x");
        events = FirebaseAnalytics.getInstance(context).events;
        // The events list outlives each test, so it is emptied here to make event indices start at
        // 0.
        events.clear();
    }

    @After
    public void tearDown() {
        // stringLabels is static, so the dateRangeChkboxValue label one test puts would otherwise
        // leak into the others.
        AppController.stringLabels.clear();
    }

    private static FlightOption option(String label, String code) {
        FlightOption option = new FlightOption();
        option.setLabel(label);
        option.setCode(code);
        return option;
    }

    /** Search pages are read with Gson, as recent searches are; 12:00 UTC keeps the day in any zone. */
    private static SearchPageObject search(String tripType, boolean flex) {
        // depTime and arrTime are exactly four days apart at noon UTC, and the two passenger
        // counts add up to 3.
        return new Gson().fromJson("{tripType:'" + tripType + "',departureAirportCode:'SOF',returnAirportCode:'LHR',"
                + "depTime:1898942400000,arrTime:1899288000000,flexDateEnabled:" + flex + ",cabinClassObject:{cabinCode:'Y'},"
                + "paxTypeObjects:[{paxTypeCount:'2'},{paxTypeCount:'1'}]}", SearchPageObject.class);
    }

    @Test
    public void eachEventNameReachesAnalyticsWithItsBundle() {
        tracker.logEvent("HOME_CLICK", option("Book", "BOOKFLIGHT-H"));
        tracker.logEvent("MENU_CLICK", option("Status", "FLIFO-N"));
        tracker.logEvent("NEW_SEARCH", search("R", false));
        JSONObject card = CardJsonBuilder.buildCard("c1", "Deal", "offers");
        CardJsonBuilder.putLocationId(card, 3);
        tracker.logEvent("CARD_VIEW", card);
        tracker.logEvent("CARD_ACTION", CardJsonBuilder.buildLocatedCard("c2", "Promo", "offers", "banner", 2));
        PaymentConfirmation payment = new PaymentConfirmation();
        payment.origin = "SOF.SOF";
        payment.transactionId = "ABC123";
        payment.quantity = "2";
        payment.value = 199.5;
        tracker.logEvent("paymentConfirmation", payment);
        // An unknown event name with a null payload logs nothing, which is why seven calls give
        // six events.
        tracker.logEvent("UNKNOWN", null);

        assertEquals(6, events.size());
        Bundle home = events.get(0).second;
        assertEquals("select_content", events.get(0).first);
        // item_id comes from the option code, not the label: BOOKFLIGHT-H gives bookFlight and
        // FLIFO-N gives flightStatus; content_type follows the event name.
        assertEquals("bookFlight", home.getString("item_id"));
        assertEquals("Book", home.getString("item_name"));
        assertEquals("HomePageButton", home.getString("content_type"));
        assertEquals("select_content", events.get(1).first);
        assertEquals("flightStatus", events.get(1).second.getString("item_id"));
        assertEquals("MenuButton", events.get(1).second.getString("content_type"));

        Bundle search = events.get(2).second;
        assertEquals("search", events.get(2).first);
        assertEquals("SOF", search.getString("origin"));
        assertEquals("LHR", search.getString("destination"));
        assertEquals("2030-03-05", search.getString("start_date"));
        assertEquals("2030-03-09", search.getString("end_date"));
        // number_of_passengers sums the paxTypeCount strings, 2 plus 1, and stores the 3 as a
        // long.
        assertEquals(3L, search.getLong("number_of_passengers"));
        assertEquals("Y", search.getString("travel_class"));
        // Only the start of search_term is checked: NO:0 is flexible dates off with range 0, and
        // RT comes from trip type R.
        assertTrue(search.getString("search_term").startsWith("flight-NO:0-RT-SOF-LHR-2030-03-05-2030-03-09-"));

        Bundle view = events.get(3).second;
        assertEquals("view_item", events.get(3).first);
        assertEquals("c1", view.getString("item_id"));
        assertEquals("Deal", view.getString("item_name"));
        assertEquals("offers", view.getString("item_category"));
        // The location id put as the number 3 is read back as the string "3".
        assertEquals("3", view.getString("item_location_id"));
        assertEquals("select_content", events.get(4).first);
        assertEquals("banner", events.get(4).second.getString("content_type"));
        assertEquals("2", events.get(4).second.getString("item_location_id"));

        Bundle purchase = events.get(5).second;
        assertEquals("ecommerce_purchase", events.get(5).first);
        assertEquals("SOF.SOF", purchase.getString("origin"));
        assertEquals("ABC123", purchase.getString("transaction_id"));
        assertEquals("2", purchase.getString("quantity"));
        // value stays a double; a delta of 0 asks for an exact match.
        assertEquals(199.5, purchase.getDouble("value"), 0);
    }

    @Test
    public void oneWayAndFlexibleSearchesShapeTheSearchTerm() {
        // With flexible dates on, the range comes from this label and shows up as YES:3.
        AppController.stringLabels.put("dateRangeChkboxValue", "3");
        tracker.logEvent("NEW_SEARCH", search("o", true));
        tracker.logEvent("NEW_SEARCH", search("M", false));

        Bundle oneWay = events.get(0).second;
        // A one-way search has no end_date and writes 0 where the return date would go.
        assertFalse(oneWay.containsKey("end_date"));
        assertTrue(oneWay.getString("search_term").startsWith("flight-YES:3-OW-SOF-LHR-2030-03-05-0-"));
        // Trip type M is written as CP, just as R gives RT and o gives OW.
        assertTrue(events.get(1).second.getString("search_term").startsWith("flight-NO:0-CP-SOF-LHR-2030-03-05-2030-03-09-"));
    }

    @Test
    public void batchEventsKeepNumbersAndTurnArraysIntoBundles() {
        tracker.trackBatchEvents("{first:{i:1,l:12345678901,d:1.5,b:true,s:'x',o:{k:1},arr:[{n:2,t:'y'}]},"
                + "second:{a:'b'},bad:'not an object',third:{c:'d'}}");

        // Only first and second arrive: the batch stops at bad, whose value is not an object, so
        // third after it is never logged.
        assertEquals(2, events.size());
        assertEquals("first", events.get(0).first);
        Bundle first = events.get(0).second;
        assertEquals(1, first.getInt("i"));
        // A number too large for an int is kept as a long.
        assertEquals(12345678901L, first.getLong("l"));
        assertEquals(1.5, first.getDouble("d"), 0);
        // A boolean is passed on as the string "true", and a nested object as its JSON text.
        assertEquals("true", first.getString("b"));
        assertEquals("x", first.getString("s"));
        assertEquals("{\"k\":1}", first.getString("o"));
        // An array of objects becomes a ParcelableArrayList with one Bundle per element.
        ArrayList<Bundle> arr = first.getParcelableArrayList("arr");
        assertEquals(1, arr.size());
        assertEquals(2, arr.get(0).getInt("n"));
        assertEquals("y", arr.get(0).getString("t"));
        assertEquals("second", events.get(1).first);
        assertEquals("b", events.get(1).second.getString("a"));
    }

    @Test
    public void batchEventsTakeEmptyParameterObjects() {
        tracker.trackBatchEvents("{}");
        tracker.trackBatchEvents("{empty:{},list:{arr:[{}]}}");

        // "{}" logs nothing, so the two events are empty, with an empty bundle, and list.
        assertEquals(2, events.size());
        assertTrue(events.get(0).second.isEmpty());
        ArrayList<Bundle> arr = events.get(1).second.getParcelableArrayList("arr");
        // An empty object inside an array still becomes an empty Bundle rather than null.
        assertTrue(arr.get(0).isEmpty());
    }
}
