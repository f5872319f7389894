/*
 * Checks AppDataStore's static preference helpers. Language and country site are stored and read
 * back, and setting them also records them as Firebase Analytics user properties. A list of recent
 * searches is saved and returned in the same order. setUp initializes the analytics tracker and
 * empties the recorded user properties before each test.
 */
package com.dalrotia.merci.app.cache;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AnalyticsTracker.getInstance().init(context, "x");
        // Clearing the user properties stops values left by another test from satisfying the
        // assertions below.
        FirebaseAnalytics.getInstance(context).userProperties.clear();
    }

    @Test
    public void theLocaleReachesTheAnalyticsAndRecentSearchesReadBackInOrder() {
        AppDataStore.setLanguage("bg", context);
        AppDataStore.setCountrySite("BG", context);
        assertEquals("bg", AppDataStore.getLanguage(context));
        assertEquals("BG", AppDataStore.getCountrySite(context));
        // Setting the language and the country also set the app_language and app_country user
        // properties, with no separate analytics call in the test.
        assertEquals("bg", FirebaseAnalytics.getInstance(context).userProperties.get("app_language"));
        assertEquals("BG", FirebaseAnalytics.getInstance(context).userProperties.get("app_country"));

        SearchPageObject toLondon = new SearchPageObject();
        toLondon.setReturnAirportCode("LHR");
        SearchPageObject toParis = new SearchPageObject();
        toParis.setReturnAirportCode("CDG");
        // Only the return airport code is set on each search, and it is enough to check order: LHR
        // first, CDG second.
        AppDataStore.saveRecentSearches(new ArrayList<>(Arrays.asList(toLondon, toParis)), context);
        List<SearchPageObject> searches = AppDataStore.getRecentSearches(context);
        assertEquals(2, searches.size());
        assertEquals("LHR", searches.get(0).getReturnAirportCode());
        assertEquals("CDG", searches.get(1).getReturnAirportCode());
    }
}
