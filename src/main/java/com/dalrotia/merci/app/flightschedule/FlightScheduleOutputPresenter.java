/*
 * Forwards the map from the interactor to the view's showSchedule. The view is held weakly, and if
 * it was never set or has been collected, the map is dropped without error.
 */
package com.dalrotia.merci.app.flightschedule;

import java.lang.ref.WeakReference;
import java.util.Map;

public class FlightScheduleOutputPresenter implements FlightScheduleInteractorOutput
{
    private WeakReference<FlightScheduleView> viewRef;

    @Override
    public void onScheduleLoaded(Map<String, Object> response) {

        FlightScheduleView view = viewRef != null ? viewRef.get() : null;
        if (view != null)
        {
            view.showSchedule(response);
        }
    }

    public void setView(WeakReference<FlightScheduleView> view) {
        viewRef = view;
    }
}
