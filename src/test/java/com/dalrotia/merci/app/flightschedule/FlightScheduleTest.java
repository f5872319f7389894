/*
 * Sends a schedule request through FlightScheduleInteractorImpl. Its output presenter hands the
 * built request map to a view held through a WeakReference, and the view lambda here simply keeps
 * that map. The siteParameters flag enableDx picks between two request layouts. AppController's
 * static serviceCallPending records that a call was made, so setUp resets both before each test.
 */
package com.dalrotia.merci.app.flightschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlightScheduleTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A round trip parsed with Gson. arrTime minus depTime is 604800000 ms, seven days, which
     * matches the 10th and 17th in the expected dates.
     */
    private final SearchPageObject search = new Gson().fromJson("{tripType:'R',departureAirportCode:'SOF',"
            + "returnAirportCode:'LHR',depTime:1773144000000,arrTime:1773748800000}", SearchPageObject.class);
    private Map<String, Object> shown;
    /**
     * This field holds the lambda strongly, which keeps it alive while the presenter holds it only
     * through a WeakReference.
     */
    private final FlightScheduleView view = scheduleInfo -> shown = scheduleInfo;
    private final FlightScheduleInteractorImpl interactor = new FlightScheduleInteractorImpl();

    @Before
    public void setUp() {
        AppController.siteParameters.clear();
        AppController.serviceCallPending = false;
        FlightScheduleOutputPresenter presenter = new FlightScheduleOutputPresenter();
        presenter.setView(new WeakReference<>(view));
        interactor.setOutput(presenter);
    }

    @SuppressWarnings("unchecked")
    private String param(String key) {
        // Reads one form field of the request the view last received; shown is null if nothing was
        // sent, and this then throws.
        return ((Map<String, String>) shown.get("REQ_PARAMS")).get(key);
    }

    @Test
    public void theScheduleRequestReachesTheViewThroughTheDxBuilder() {
        // With enableDx the transaction goes in the URL and SITE is sent. Without it,
        // EMBEDDED_TRANSACTION is a form field, and locations and dates carry _1 and _2 suffixes.
        AppController.siteParameters.put("enableDx", "true");
        interactor.loadSchedule(context, search);

        assertEquals("http://127.0.0.1/plnext/FBDX/Override.action?EMBEDDED_TRANSACTION=TimeTable", shown.get("REQ_URL"));
        assertEquals("R SOF LHR 202603100000 202603170000 FBDXFBDX", param("TRIP_TYPE") + " " + param("B_LOCATION") + " "
                + param("E_LOCATION") + " " + param("B_DATE") + " " + param("E_DATE") + " " + param("SITE"));
        // The pending flag is set once the request has been handed to the view.
        assertTrue(AppController.serviceCallPending);
    }

    @Test
    public void withoutDxTheOlderSiteBuildsTheRequest() {
        interactor.loadSchedule(context, search);

        assertEquals("http://127.0.0.1/plnext/FBAIR/Override.action", shown.get("REQ_URL"));
        assertEquals("TimeTable R SOF LHR 202603100000 202603170000", param("EMBEDDED_TRANSACTION") + " "
                + param("TRIP_TYPE") + " " + param("B_LOCATION_1") + " " + param("E_LOCATION_1") + " "
                + param("B_DATE_1") + " " + param("B_DATE_2"));
    }

    @Test
    public void missingArgumentsSendNothingAndAMissingOutputFailsFirst() {
        // A null context or a null search returns quietly: nothing reaches the view and the
        // pending flag stays false.
        interactor.loadSchedule(null, search);
        interactor.loadSchedule(context, null);
        assertNull(shown);
        assertFalse(AppController.serviceCallPending);

        try {
            // A fresh interactor with no output set throws before checking its arguments, even
            // when both are null.
            new FlightScheduleInteractorImpl().loadSchedule(null, null);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Set FlightScheduleInteractorOutput before making a request", e.getMessage());
        }
    }
}
