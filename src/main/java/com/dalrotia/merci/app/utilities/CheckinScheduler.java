/*
 * Works out a trip's check-in time from its departure and a window setting, stores that time on
 * the trip, and sets a wake-up alarm at it. The alarm fires RemindersAlarmReceiver through a
 * broadcast PendingIntent keyed by the record locator.
 */
package com.dalrotia.merci.app.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.service.localnotification.RemindersAlarmReceiver;
import com.dalrotia.merci.app.trip.button.FlightInfo;

import java.util.Date;

/**
 * Sets the check-in reminder of a trip: an alarm at its check-in time for RemindersAlarmReceiver,
 * with the destination city.
 */
public final class CheckinScheduler {
    private CheckinScheduler() {
    }

    /**
     * Check-in opens the first "|"-separated part of the window, in hours, before departure, e.g.
     * "24|...". The trip keeps its check-in time; one that has passed sets no alarm. The countdown
     * setting is for the trip card's display and does not change the schedule.
     */
    public static void schedule(FlightInfo trip, Date now, String window, String countDown) {
        // "24|..." gives 86,400,000 ms before departure and "1.5|..." gives 5,400,000 ms; a first
        // part that is not a number throws NumberFormatException.
        long checkinTime = trip.getDepartureMillis()
                - (long) (Double.parseDouble(window.split("\\|")[0]) * 3600 * 1000);
        // The time is stored before the past check, so even a trip whose check-in has passed keeps
        // it.
        trip.setCheckinTime(checkinTime);
        if (checkinTime <= now.getTime()) {
            return;
        }
        Context context = AppController.getAppContext();
        Intent intent = new Intent(context, RemindersAlarmReceiver.class)
                .putExtra("intent_key_destination", trip.getArrivalCity());
        // Using the locator's hash as the request code makes a repeated call for the same trip
        // reuse one PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras, and the new alarm
        // replaces the old one.
        PendingIntent alarm = PendingIntent.getBroadcast(context, trip.getRecordLocator().hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, checkinTime, alarm);
        // The flag is set only once an alarm has actually been set.
        trip.setCheckinScheduled(true);
    }
}
