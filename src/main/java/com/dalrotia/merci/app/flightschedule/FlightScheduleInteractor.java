/*
 * One operation: turn a search into a flight schedule request and pass it on.
 */
package com.dalrotia.merci.app.flightschedule;

import android.content.Context;

import com.dalrotia.merci.app.search.model.SearchPageObject;

public interface FlightScheduleInteractor
{
    /**
     * Builds the flight schedule request for the search and hands it to the output.
     */
    public void loadSchedule(Context context, SearchPageObject spo);
}
