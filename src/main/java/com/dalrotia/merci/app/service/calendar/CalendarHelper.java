/*
 * Writes one calendar event per flight of the stored trips into the device's first calendar,
 * skipping any event that already has the same title, start and end. syncTrips drives it: it finds
 * the calendar, walks each trip's flights, asks eventExists before each insert, and tells the
 * listener once at the end.
 */
package com.dalrotia.merci.app.service.calendar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.dalrotia.merci.app.cache.JsonParser;
import com.dalrotia.merci.app.trip.button.FlightInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

import logging.core.AppLogger;

/**
 * Puts the flights of the stored trips in the device's calendar, one event a flight, titled with
 * its flight number.
 */
public final class CalendarHelper {
    private CalendarHelper() {
    }

    /**
     * Every flight of a trip gets the trip's own GMT start and end, so its legs differ only by
     * title. Any failure stops the loop, leaves events already inserted in place and reports
     * onFailure: e.g. a trip time that does not parse as a long, a device without calendars, or
     * the provider's SecurityException without calendar permission.
     */
    public static void syncTrips(Activity activity, CalendarSyncListener.Listener listener, String tripsJson, String account) {
        try {
            long calendarId = firstCalendar(activity);
            for (FlightInfo trip : JsonParser.parseTripsByKey(tripsJson)) {
                JSONArray flights = new JSONArray(trip.getFlightsJson());
                for (int i = 0; i < flights.length(); i++) {
                    JSONObject flight = flights.getJSONObject(i);
                    // E.g. airlineCode "AB" and flightNumber "123" make "AB123"; a missing key
                    // adds an empty string.
                    String number = flight.optString("airlineCode") + flight.optString("flightNumber");
                    long start = Long.parseLong(trip.getStartTime());
                    long end = Long.parseLong(trip.getEndTime());
                    if (!eventExists(activity, start, end, number)) {
                        ContentValues event = new ContentValues();
                        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                        event.put(CalendarContract.Events.TITLE, number);
                        event.put(CalendarContract.Events.DTSTART, start);
                        event.put(CalendarContract.Events.DTEND, end);
                        // Start and end are absolute epoch milliseconds; the zone only tells the
                        // calendar how to show them.
                        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                        activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
                    }
                }
            }
            listener.onSuccess();
        } catch (JSONException | RuntimeException e) {
            AppLogger.logError(e, String.valueOf(e));
            listener.onFailure();
        }
    }

    /**
     * Title, start and end must all match exactly; a null cursor counts as no match.
     */
    public static boolean eventExists(Context context, Long start, Long end, String flightNumber) {
        try (Cursor events = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DTSTART + " = ? AND "
                        + CalendarContract.Events.DTEND + " = ?",
                new String[]{flightNumber, String.valueOf(start), String.valueOf(end)}, null)) {
            return events != null && events.getCount() > 0;
        }
    }

    /**
     * Takes whichever row the provider returns first, as no sort order is given.
     */
    private static long firstCalendar(Context context) {
        try (Cursor calendars = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (calendars == null || !calendars.moveToFirst()) {
                throw new IllegalStateException("No calendar on the device");
            }
            return calendars.getLong(0);
        }
    }
}
