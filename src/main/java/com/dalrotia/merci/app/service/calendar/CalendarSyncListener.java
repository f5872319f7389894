/*
 * Holds only the Listener type, which CalendarHelper.syncTrips tells once, with onSuccess or
 * onFailure.
 */
package com.dalrotia.merci.app.service.calendar;

public final class CalendarSyncListener {
    private CalendarSyncListener() {
    }

    public interface Listener {
        void onSuccess();

        void onFailure();
    }
}
