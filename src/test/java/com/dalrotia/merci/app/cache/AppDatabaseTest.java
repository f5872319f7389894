/*
 * Exercises the app's local data store against Robolectric's application context. The areas
 * covered are trip list, user profiles, dynamic resources, rule-engine values, credit cards,
 * custom cards and flight status. saveDynamicResources takes only a version and reads its content
 * from AppController's static siteParameters, stringLabels and routes. Those statics are shared by
 * every test in the run, which is why tearDown empties them.
 */
package com.dalrotia.merci.app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.model2.NotificationObject;
import com.dalrotia.merci.app.model2.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private AppDataStore store;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // As the app does at launch, so the routes file lives in this test's files dir.
        FileCache.Companion.registerFiles(context, Collections.singletonList("DB_ROUTES_LIST"));
        store = AppDataStore.create(context);
    }

    @After
    public void tearDown() {
        // The maps and routes are static, so without clearing them, values put by one test would
        // still be seen by later tests in the same run.
        AppController.siteParameters.clear();
        AppController.stringLabels.clear();
        AppController.getInstance().routes = null;
    }

    @Test
    public void tripListAndFirstUserProfileAreStored() {
        // An empty store still returns a profile object, only with a null first name, so the
        // profile itself needs no null check here.
        assertNull(store.getFirstUserProfile().getFirstName());

        store.saveTripList("{\"newList\":{}}");
        assertEquals("{\"newList\":{}}", store.getTripList());

        // Profile keys carry a _1 suffix, and getFirstUserProfile reads the fields numbered 1.
        store.saveUserProfiles("{\"FIRST_NAME_1\":\"Ana\",\"LAST_NAME_1\":\"Petrova\"}");
        UserProfile profile = store.getFirstUserProfile();
        assertEquals("Ana", profile.getFirstName());
        assertEquals("Petrova", profile.getLastName());

        store.clearUserProfiles();
        // Clearing returns the store to the same empty-profile state it had at the start.
        assertNull(store.getFirstUserProfile().getFirstName());
    }

    @Test
    public void dynamicResourcesKeepEarlierValuesAndClearTheirVersion() {
        assertFalse(store.hasDynamicResources());
        // These statics, not arguments, are what saveDynamicResources writes; only the version
        // string is passed in.
        AppController.siteParameters.put("routeRestriction", "true");
        AppController.stringLabels.put("hello", "Hi");
        AppController.getInstance().routes = "{\"SOF\":[\"LHR\"]}";
        store.saveDynamicResources("7");
        assertTrue(store.hasDynamicResources());
        assertEquals("7", store.getDynamicResourceVersion());
        assertEquals("{\"routeRestriction\":\"true\"}", store.getSiteParams());
        // Each airport in the routes, whether origin or destination, appears once as a code
        // object. The map {SOF:[LHR]} therefore gives two entries, with LHR ahead of SOF.
        assertEquals("{\"array\":[{\"code\":\"LHR\"},{\"code\":\"SOF\"}]}", store.getAirportsList());

        // Empty maps keep what was stored; the version is written anyway.
        AppController.siteParameters.clear();
        AppController.stringLabels.clear();
        store.saveDynamicResources("8");
        assertEquals("8", store.getDynamicResourceVersion());
        // The 'hello' label read here is still the one saved with version 7.
        assertEquals("{\"hello\":\"Hi\"}", store.getStringLabels());

        store.clearDynamicResources();
        assertFalse(store.hasDynamicResources());
        // Once cleared, site params read as an empty string rather than null.
        assertEquals("", store.getSiteParams());
    }

    @Test
    public void ruleEngineValuesFollowTheKeysOrder() {
        store.saveRuleEngineValue("recentSearch", "true");
        store.saveRuleEngineValue("futureTrip", "false");

        // The requested list drives the result, which is why the map is a LinkedHashMap. Keys
        // follow the list's order, the repeated futureTrip keeps its first position, and the
        // never-saved 'unset' maps to an empty string.
        LinkedHashMap<String, String> values = store.getRuleEngineValues(
                Arrays.asList("futureTrip", "recentSearch", "futureTrip", "unset"));
        assertEquals(Arrays.asList("futureTrip", "recentSearch", "unset"), new ArrayList<>(values.keySet()));
        assertEquals(Arrays.asList("false", "true", ""), new ArrayList<>(values.values()));
    }

    @Test
    public void creditCardsKeepTheirExpiryAndGoByUrl() {
        NotificationObject first = new NotificationObject("https://cards/1", new Date(1898942400000L));
        NotificationObject second = new NotificationObject("https://cards/2", new Date(1899288000000L));
        store.saveCreditCard(first);
        store.saveCreditCard(second);
        // Saving the same card again adds another row, so the list keeps insertion order and
        // duplicates.
        store.saveCreditCard(first);
        assertEquals(Arrays.asList(first, second, first), store.getCreditCards());

        // Every row with the URL goes.
        store.deleteCreditCards(Collections.singletonList(first));
        assertEquals(Collections.singletonList(second), store.getCreditCards());
    }

    @Test
    public void customCardsAreRemovedExceptIgnoredOnes() {
        store.saveCustomCard("card1", "{\"a\":1}");
        store.saveCustomCard("card2", "{\"b\":2}");
        assertEquals("{\"a\":1}", store.getCustomCard("card1"));

        // The argument is the set of ids to keep: every other custom card is removed.
        store.removeCustomCards(Collections.singleton("card2"));
        // A removed card reads back as an empty string, not null.
        assertEquals("", store.getCustomCard("card1"));
        assertEquals("{\"b\":2}", store.getCustomCard("card2"));
    }

    @Test
    public void flightStatusAppendsOnlyTheFirstIncomingElement() {
        // The first append stores the whole array. Later appends add only element 0 of the
        // incoming array, so {f:4} is dropped.
        store.appendFlightStatus("[{\"f\":1},{\"f\":2}]");
        store.appendFlightStatus("[{\"f\":3},{\"f\":4}]");
        assertEquals("[{\"f\":1},{\"f\":2},{\"f\":3}]", store.getFlightStatus());

        // Input that is not JSON leaves the stored list unchanged and throws nothing.
        store.appendFlightStatus("not json");
        assertEquals("[{\"f\":1},{\"f\":2},{\"f\":3}]", store.getFlightStatus());

        store.clearFlightStatus();
        // After clearing, the next append again stores the whole array, as the very first append
        // did.
        store.appendFlightStatus("[{\"f\":5},{\"f\":6}]");
        assertEquals("[{\"f\":5},{\"f\":6}]", store.getFlightStatus());
    }
}
