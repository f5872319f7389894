/*
 * Makes SimpleDateFormat instances with a fixed locale: an English one-call formatter, a setter
 * taking a zone id, and a parse-then-format step for a passenger's departure time.
 */
package com.dalrotia.merci.app;

import com.dalrotia.merci.app.boardingpass.model.PaxID;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A SimpleDateFormat whose time zone can be given by its id, such as "UTC".
 */
public class DateFormatter extends SimpleDateFormat {
    public DateFormatter(String pattern, Locale locale) {
        super(pattern, locale);
    }

    /**
     * An id TimeZone does not know gives GMT, as TimeZone.getTimeZone does.
     */
    public void setTimeZone(String zoneId) {
        setTimeZone(TimeZone.getTimeZone(zoneId));
    }

    /**
     * The date in the pattern, with English names and digits, in the device's time zone.
     */
    public static String format(String pattern, Date date) {
        // A new instance on each call, so no formatter is shared between threads.
        return new DateFormatter(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * The passenger's departure date-time, read in one pattern and written in another; "" when it
     * does not match the first.
     */
    public static String formatPaxDate(PaxID pax, String inPattern, String outPattern, Locale locale) {
        try {
            // Both formatters use the given locale, so month names must be in its language; with
            // "ddMMMyyyy HHmm" in and "HH:mm" out, a departure at 1430 gives "14:30".
            return new DateFormatter(outPattern, locale).format(new DateFormatter(inPattern, locale).parse(pax.getDepartureDateTime()));
        } catch (ParseException e) {
            return "";
        }
    }
}
