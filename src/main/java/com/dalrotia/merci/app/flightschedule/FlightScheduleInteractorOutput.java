/*
 * Callback taking the request-argument map that FlightScheduleInteractorImpl builds for a
 * schedule.
 */
package com.dalrotia.merci.app.flightschedule;

import java.util.Map;

public interface FlightScheduleInteractorOutput
{
    public void onScheduleLoaded(Map<String, Object> response);
}
