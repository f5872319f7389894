/*
 * Runs TripRefreshTask on a trips response and checks the string it hands to its callback and the
 * list it saves through AppDataStore. The result groups trips by record locator under newList and
 * is merged with any stored list before it is saved. The refresh helper blocks until the callback
 * has fired, so each test reads a finished result.
 */
package com.dalrotia.merci.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dalrotia.merci.app.Screens;
import com.dalrotia.merci.app.cache.AppDataStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TripRefreshTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppDataStore store = AppDataStore.create(context);

    private String refresh(String json, boolean mergeFlag) throws InterruptedException {
        // The "pending" marker differs from null and from any JSON, so the wait also ends when the
        // task reports null.
        AtomicReference<String> result = new AtomicReference<>("pending");
        new TripRefreshTask(json, result::set, context, mergeFlag).execute();
        Screens.waitFor(() -> !"pending".equals(result.get()));
        return result.get();
    }

    @Test
    public void newTripsAreGroupedByLocatorAndSavedToBothStores() throws Exception {
        // Two trips with the same locator become one array of two, kept in response order.
        String result = refresh("{trips:[{recLoc:'ABC123',eloc:'London'},{recLoc:'ABC123',eloc:'Sofia'}]}", false);

        assertEquals("Sofia", new JSONObject(result).getJSONObject("newList").getJSONArray("ABC123")
                .getJSONObject(1).getString("eloc"));
        // The callback's string and the stored list are identical.
        assertEquals(result, store.getTripList());
    }

    @Test
    public void refreshedTripsAreMergedIntoTheStoredOnes() throws Exception {
        // The stored list already has the newList shape. OLD111, which is absent from the
        // response, must survive, while ABC123 is replaced by the refreshed entry; the extra
        // ignored key changes nothing.
        store.saveTripList("{newList:{OLD111:[{recLoc:'OLD111'}],ABC123:[{recLoc:'ABC123',eloc:'London'}]}}");
        JSONObject trips = new JSONObject(refresh("{trips:[{recLoc:'ABC123',eloc:'Paris'}],ignored:[]}", false))
                .getJSONObject("newList");

        assertEquals("OLD111 Paris", trips.getJSONArray("OLD111").getJSONObject(0).getString("recLoc") + " "
                + trips.getJSONArray("ABC123").getJSONObject(0).getString("eloc"));
        assertEquals(trips.toString(), new JSONObject(store.getTripList()).getJSONObject("newList").toString());
    }

    @Test
    public void badOrEmptyResponsesGiveNullAndSaveNothing() throws Exception {
        // Truncated JSON and a response without trips both give null and write nothing, so the
        // store still returns an empty string.
        assertNull(refresh("{trips:[", false));
        assertNull(refresh("{}", false));
        assertEquals("", store.getTripList());
    }
}
