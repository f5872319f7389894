/*
 * Checks how the shared DrawableResolver chooses an image for a route or an arrival. A bundled
 * drawable for the arrival code wins. Failing that, it uses a translation keyed by the upper-cased
 * departure and arrival names joined with '###'. Failing both, it returns the
 * 'drawableDoesNotExist' marker. Translations live on the singleton, so tearDown resets them to an
 * empty map after each test.
 */
package com.dalrotia.merci.app.cache;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.trip.button.FlightInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DrawableResolverTest {
    private Context context;
    /**
     * getInstance returns the shared object, so translations set here stay in force for every
     * later caller until tearDown replaces them.
     */
    private final DrawableResolver resolver = DrawableResolver.getInstance();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        resolver.setTranslations(new HashMap<>());
    }

    /**
     * Sets only the two names and the arrival code, which are the inputs the route lookup is
     * exercised with.
     */
    private static FlightInfo trip(String from, String to, String arrivalCode) {
        FlightInfo trip = new FlightInfo();
        trip.setDepartureName(from);
        trip.setArrivalName(to);
        trip.setArrivalCode(arrivalCode);
        return trip;
    }

    private static FlightID flight(String arrivalCode) {
        FlightID flight = new FlightID();
        flight.setArrivalLocationIATA(arrivalCode);
        return flight;
    }

    @Test
    public void routeImageIsBundledTranslatedOrMissing() {
        // LHR has a bundled drawable and FCO has none, and this holds for both the trip lookup and
        // the flight lookup.
        assertEquals("drawableExists", resolver.getRouteDrawableStatus(context, trip("Sofia", "London", "LHR")));
        assertEquals("drawableExists", resolver.getArrivalDrawableStatus(context, flight("LHR")));
        assertEquals("drawableDoesNotExist", resolver.getRouteDrawableStatus(context, trip("Paris", "Rome", "FCO")));
        assertEquals("drawableDoesNotExist", resolver.getArrivalDrawableStatus(context, flight("FCO")));

        HashMap<String, String> translations = new HashMap<>();
        // The key is upper case while the trip names are mixed case, so the lookup upper-cases the
        // names before joining them.
        translations.put("PARIS###ROME", "img_rome");
        resolver.setTranslations(translations);
        assertEquals("img_rome", resolver.getRouteDrawableStatus(context, trip("Paris", "Rome", "FCO")));
    }

    @Test
    public void bundledDrawableWinsAndMissingTranslationsFallBack() {
        HashMap<String, String> translations = new HashMap<>();
        translations.put("PARIS###ROME", "img_rome");
        translations.put("PARIS###MILAN", "");
        resolver.setTranslations(translations);
        // The arrival code LHR has a bundled image, so the PARIS###ROME translation is never
        // consulted.
        assertEquals("drawableExists", resolver.getRouteDrawableStatus(context, trip("Paris", "Rome", "LHR")));
        // An empty translation counts as missing and gives the does-not-exist marker.
        assertEquals("drawableDoesNotExist", resolver.getRouteDrawableStatus(context, trip("Paris", "Milan", "LIN")));

        // A null map is accepted and behaves like having no translations.
        resolver.setTranslations(null);
        assertEquals("drawableDoesNotExist", resolver.getRouteDrawableStatus(context, trip("Paris", "Rome", "FCO")));
    }
}
