/*
 * Display contract; FlightScheduleOutputPresenter passes it the schedule map to show.
 */
package com.dalrotia.merci.app.flightschedule;

import java.util.Map;

public interface FlightScheduleView
{
    public void showSchedule(Map<String, Object> scheduleInfo);
}
