/*
 * Exercises TripHelperKt's trip rules directly. It covers syncing a trip list into rule-engine
 * values, matching a search to a booked trip, multi-city leg matching in the device time zone, the
 * check-in window and its reminder alarm, dismissed cards, version comparison and dynamic
 * home-card parsing. The builders journey, trip and search produce the JSON strings and objects
 * the helpers take, with times relative to now wherever a rule depends on the clock. setUp clears
 * the site parameters so that checkinWindow or checkinType set in one test can't change another.
 */
package com.dalrotia.merci.app.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.JsonParser;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.trip.button.FlightInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TripRulesTest {
    /**
     * HOUR is 3,600,000 ms and DAY is 86,400,000 ms.
     */
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppDataStore store = AppDataStore.create(context);

    /** One journey; its times serve as both the local and the GMT times. */
    static String journey(String locator, String type, String from, String to, long begin) {
        // End = begin + 3 × HOUR. The traveller count '2' is what sync stores as
        // upcomingTripPaxCount.
        return "{recLoc:'" + locator + "',tripType:'" + type + "',watchData:[],bloc:'" + from + " city',eloc:'" + to
                + " city',blocCode:'" + from + "',elocCode:'" + to + "',beginDateTime:" + begin + ",endDateTime:"
                + (begin + 3 * HOUR) + ",beginDateTimeGMT:" + begin + ",endDateTimeGMT:" + (begin + 3 * HOUR)
                + ",duration:'3h',cabinClass:'Economy',numberOfTravellers:'2'}";
    }

    static FlightInfo trip(String... journeys) {
        // All journeys go under the single locator ABC123, so they form one trip, and the first
        // parsed FlightInfo is returned.
        return JsonParser.parseTrips("{newList:{ABC123:[" + String.join(",", journeys) + "]}}").get(0);
    }

    static SearchPageObject search(String type, long dep, long arr, String more) {
        // more is appended raw after arrTime, so it must begin with a comma; "" adds nothing.
        return new Gson().fromJson("{tripType:'" + type + "',departureAirportCode:'SOF',returnAirportCode:'LHR',depTime:"
                + dep + ",arrTime:" + arr + more + "}", SearchPageObject.class);
    }

    @Before
    public void setUp() {
        AppController.siteParameters.clear();
    }

    @Test
    public void syncStoresTheNextUpcomingTripAndClearsItWhenThereIsNone() {
        // One trip lies 9 days back, one 20 days ahead, and NEXT11 5 days ahead. Sync picks NEXT11
        // as the upcoming trip and stores its airports, duration, cabin and traveller count.
        long now = System.currentTimeMillis(), soon = now + 5 * DAY;
        String trips = "{newList:{OLD111:[" + journey("OLD111", "O", "SOF", "VIE", now - 9 * DAY) + "],LATER1:["
                + journey("LATER1", "O", "SOF", "CDG", now + 20 * DAY) + "],NEXT11:["
                + journey("NEXT11", "O", "SOF", "LHR", soon) + "]}}";
        TripHelperKt.syncTripStorage(context, trips);

        assertEquals("true SOF LHR 3h Economy 2", store.getRuleEngineValue("futureTrip") + " "
                + store.getRuleEngineValue("upcomingTripOrigin") + " " + store.getRuleEngineValue("upcomingTripDest") + " "
                + store.getRuleEngineValue("upcomingTripDuration") + " " + store.getRuleEngineValue("upcomingTripCabin")
                + " " + store.getRuleEngineValue("upcomingTripPaxCount"));
        // The departure is stored as yyyyMMddHHmm text of the soon time.
        assertEquals(DateFormatter.format("yyyyMMddHHmm", new Date(soon)), store.getRuleEngineValue("upcomingTripDepDate"));
        // Storing a search with cabin B and one passenger sets recentSearchCabin, but it leaves
        // the upcoming-trip cabin and traveller count unchanged.
        TripHelperKt.storeRecentSearch(store, search("R", soon, soon + DAY, ",cabinClassObject:{cabinCode:'B'},paxTypeObjects:[{paxTypeCount:'1'}]"));
        assertEquals("Economy 2 B", store.getRuleEngineValue("upcomingTripCabin") + " "
                + store.getRuleEngineValue("upcomingTripPaxCount") + " " + store.getRuleEngineValue("recentSearchCabin"));
        // futureTripValue holds the whole trip as JSON that reads back as a FlightInfo.
        assertEquals("NEXT11", new Gson().fromJson(store.getRuleEngineValue("futureTripValue"), FlightInfo.class)
                .getRecordLocator());

        // A resync with only the old trip resets futureTrip to false. The concatenation equals ""
        // only if both values are empty strings, since a null would add "null".
        TripHelperKt.syncTripStorage(context, "{newList:{OLD111:[" + journey("OLD111", "O", "SOF", "VIE", now - 9 * DAY) + "]}}");
        assertEquals("false", store.getRuleEngineValue("futureTrip"));
        assertEquals("", store.getRuleEngineValue("upcomingTripOrigin") + store.getRuleEngineValue("upcomingTripDepDate"));
    }

    @Test
    public void syncMarksTheLatestSearchBookedWhenTheLastTripMatchesIt() {
        long dep = System.currentTimeMillis() + 5 * DAY;
        // A one-way SOF to LHR search departing at dep, followed by a synced trip on the same
        // route at the same time, sets both booked flags to true.
        AppDataStore.saveRecentSearches(new ArrayList<>(Collections.singletonList(search("O", dep, 0, ""))), context);
        store.saveRuleEngineValue("recentSearch", "SOF-LHR");
        TripHelperKt.syncTripStorage(context, "{newList:{ABC123:[" + journey("ABC123", "O", "SOF", "LHR", dep) + "]}}");

        assertEquals("true true", store.getRuleEngineValue("searchResultedInBooking") + " "
                + store.getRuleEngineValue("recentSearchResultedInBooking"));
    }

    @Test
    public void searchesMatchTripsByTypeDaysAndAirports() {
        // out and back are a week apart. Only an exact round trip or an exact one-way match; a
        // return one day later, a missing inbound leg, a one-way search against a round trip, or
        // trip type X all fail.
        long out = 1773144000000L, back = out + 7 * DAY;
        String outbound = journey("ABC123", "R", "SOF", "LHR", out), inbound = journey("ABC123", "R", "LHR", "SOF", back);
        assertTrue(TripHelperKt.markSearchBooked(trip(outbound, inbound), search("R", out, back, ""), store));
        assertFalse(TripHelperKt.markSearchBooked(trip(outbound, inbound), search("R", out, back + DAY, ""), store));
        assertFalse(TripHelperKt.markSearchBooked(trip(outbound), search("R", out, back, ""), store));
        assertFalse(TripHelperKt.markSearchBooked(trip(outbound, inbound), search("O", out, 0, ""), store));
        String other = journey("ABC123", "X", "SOF", "LHR", out);
        assertFalse(TripHelperKt.markSearchBooked(trip(other), search("X", out, 0, ""), store));
        assertTrue(TripHelperKt.markSearchBooked(trip(journey("ABC123", "O", "SOF", "LHR", out)),
                search("O", out, 0, ""), store));
    }

    @Test
    public void multiCityMatchesEachLegOnTheSearchDayInTheDeviceZone() {
        TimeZone zone = TimeZone.getDefault();
        // The day comparison follows the default zone, which is set here and restored in finally
        // so later tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Sofia"));
        try {
            // Midnight of 10 March in Sofia is still 9 March in UTC; the trip's times are local.
            long midnight = 1773093600000L, localTen = 1773136800000L;
            // Legs go SOF to LHR on day 0 and LHR to CDG three days later; the journeys fall on
            // the same local days. The first journey's lowercase codes still match.
            List<SearchObject> legs = new Gson().fromJson("[{depTime:" + midnight
                    + ",departureAirportCode:'SOF',returnAirportCode:'LHR'},{depTime:" + (midnight + 3 * DAY)
                    + ",departureAirportCode:'LHR',returnAirportCode:'CDG'}]", new TypeToken<List<SearchObject>>() {}.getType());
            String trip = "[" + journey("ABC123", "M", "sof", "lhr", localTen) + ","
                    + journey("ABC123", "M", "LHR", "CDG", localTen + 3 * DAY) + "]";
            assertTrue(TripHelperKt.matchesMultiCity(legs, trip));
            // A single leg to LHR doesn't match a journey to VIE, and an empty trip "[]" is
            // reported as matching.
            assertFalse(TripHelperKt.matchesMultiCity(legs.subList(0, 1), "[" + journey("ABC123", "M", "SOF", "VIE", localTen) + "]"));
            assertTrue(TripHelperKt.matchesMultiCity(legs, "[]"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void checkinWindowAndSelfServiceCheckinSchedule() {
        long now = System.currentTimeMillis();
        // With no checkinWindow, an hour ahead is outside the window. With "24|2", 23 hours ahead
        // and an hour past are inside, while 25 hours ahead is not.
        assertFalse(TripHelperKt.isWithinCheckinWindow(now + HOUR));
        AppController.siteParameters.put("checkinWindow", "24|2");
        assertTrue(TripHelperKt.isWithinCheckinWindow(now + 23 * HOUR));
        assertFalse(TripHelperKt.isWithinCheckinWindow(now + 25 * HOUR));
        assertTrue(TripHelperKt.isWithinCheckinWindow(now - HOUR));

        FlightInfo trip = trip(journey("ABC123", "O", "SOF", "LHR", now + 2 * DAY));
        // Without checkinType SSCI, resetCheckin schedules no alarm and reports no pending
        // check-in.
        TripHelperKt.resetCheckin(trip);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertFalse(TripHelperKt.hasPendingCheckin(trip) || alarms.peekNextScheduledAlarm() != null);

        AppController.siteParameters.put("checkinType", "SSCI");
        TripHelperKt.resetCheckin(trip);
        // With SSCI and the 24-hour window, a departure at now + 2 days gets its alarm at now + 2
        // days − 24 h = now + DAY. getNextScheduledAlarm also takes that alarm off the shadow's
        // list.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(now + DAY, alarm.getTriggerAtMs());
        assertEquals("LHR city", shadowOf(alarm.operation).getSavedIntent().getStringExtra("intent_key_destination"));
        assertEquals("com.dalrotia.merci.app.service.localnotification.RemindersAlarmReceiver",
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(TripHelperKt.hasPendingCheckin(trip));

        // This departure is an hour ahead, so its check-in time (departure − 24 h) lies 23 hours
        // in the past; with the earlier alarm already taken, null shows that no alarm was
        // scheduled.
        TripHelperKt.resetCheckin(trip(journey("ABC123", "O", "SOF", "LHR", now + HOUR)));
        assertEquals(null, alarms.peekNextScheduledAlarm());
    }

    @Test
    public void dismissedCardsVersionsAndDynamicHomeCards() {
        // Only the id that was added reports as dismissed.
        TripHelperKt.addDismissedCard(context, "card-1");
        assertTrue(TripHelperKt.isCardDismissed(context, "card-1"));
        assertFalse(TripHelperKt.isCardDismissed(context, "card-2"));

        // The second version is compared as newer than the first. 2.9.1 against 2.10.0 is true, so
        // parts compare as numbers rather than text; an empty first counts as older, and a null
        // second never counts as newer.
        assertTrue(TripHelperKt.isVersionNewer("", "1.0"));
        assertTrue(TripHelperKt.isVersionNewer("2.9.1", "2.10.0"));
        assertFalse(TripHelperKt.isVersionNewer("2.10.0", "2.9.9"));
        assertFalse(TripHelperKt.isVersionNewer("2.1", null));
        // "1:2" against "1:3" gives "1", while "13" against "1:3" and a null first value give "".
        assertEquals("1 ", TripHelperKt.compareVersionFlag("1:2", "1:3") + " " + TripHelperKt.compareVersionFlag("13", "1:3"));
        assertEquals("", TripHelperKt.compareVersionFlag(null, "1"));

        HashMap<String, String> card = new HashMap<>();
        card.put("type", "promo");
        card.put("id", "7");
        // Pairs split on | and = into a map. A single pair, or a value that itself contains =,
        // yields an empty map.
        assertEquals(card, TripHelperKt.parseDynamicHomeCard("type=promo|id=7"));
        assertTrue(TripHelperKt.parseDynamicHomeCard("type=promo").isEmpty());
        assertTrue(TripHelperKt.parseDynamicHomeCard("type=promo|url=a=b").isEmpty());
    }
}
