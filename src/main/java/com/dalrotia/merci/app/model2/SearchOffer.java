/*
 * Holds one deal's filters, filled through setters and read back by the booking screens. The dates
 * come in two shapes: departureStart, datesValid and returnEnd are the travel bounds, and
 * isAvailable checks the first two; the two blackout maps are passed through byDay, which rekeys
 * them by local midnight for the calendar. Because instances are serialized, every field type kept
 * here (String, ArrayList, HashMap, LinkedHashMap, Date) is serializable, and a map passed to
 * setOriginDestinations must be serializable too or serialization throws.
 */
package com.dalrotia.merci.app.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A deal's search filters (JsonParser.parseOfferFilters / parseOffer). It travels in Bundles and
 * Intents, so it is Serializable. The blackout maps key each day (its noon timestamp) to true when
 * the day can be booked.
 */
public class SearchOffer implements Serializable {
    /**
     * Declared explicitly so the stream version does not depend on a hash computed from the
     * class's shape.
     */
    private static final long serialVersionUID = 1L;

    private String origin;
    private String destination;
    private String offerCode;
    private ArrayList<String> cabinClasses;
    private boolean anyCabinClass;
    private ArrayList<String> tripTypes;
    private HashMap<String, String> requestParams;
    private String marketManagementUrl;
    private int minAdultPaxCount;
    private int maxTotalPaxCount;
    /** JSON {"array":[airport, ...]} of the origins that have a destination. */
    private String originsJson;
    /** Origin code to the JSON {"array":[airport, ...]} of its destinations. */
    private Map<String, String> originDestinations = new LinkedHashMap<>();
    private Date departureStart;
    /**
     * Null until set; only departureStart takes part in isAvailable.
     */
    private Date returnEnd;
    /** Set to false when a bound of the travel dates is missing or unparseable. */
    private boolean datesValid = true;
    /** The return must be at most this many days after departure; -1 is no limit. */
    private int returnWithinDays = -1;
    /** The return must be at least this many days after departure. */
    private int returnAfterDays;
    /** Empty until set: a deal without travel dates has none. */
    private HashMap<Long, Boolean> departureBlackoutDates = new HashMap<>();
    private HashMap<Long, Boolean> returnBlackoutDates = new HashMap<>();

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public void setCabinClasses(ArrayList<String> cabinClasses) {
        this.cabinClasses = cabinClasses;
    }

    public void setAnyCabinClass(boolean anyCabinClass) {
        this.anyCabinClass = anyCabinClass;
    }

    public void setTripTypes(ArrayList<String> tripTypes) {
        this.tripTypes = tripTypes;
    }

    public void setRequestParams(HashMap<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public void setMarketManagementUrl(String marketManagementUrl) {
        this.marketManagementUrl = marketManagementUrl;
    }

    public void setMinAdultPaxCount(int minAdultPaxCount) {
        this.minAdultPaxCount = minAdultPaxCount;
    }

    public void setMaxTotalPaxCount(int maxTotalPaxCount) {
        this.maxTotalPaxCount = maxTotalPaxCount;
    }

    public void setOriginsJson(String originsJson) {
        this.originsJson = originsJson;
    }

    /** Never null: empty until a route map is set. */
    public Map<String, String> getOriginDestinations() {
        // Returns the stored map itself, so changes made by the caller change the offer.
        return originDestinations;
    }

    public void setOriginDestinations(Map<String, String> originDestinations) {
        this.originDestinations = originDestinations;
    }

    public void setDepartureStart(Date departureStart) {
        this.departureStart = departureStart;
    }

    public void setReturnEnd(Date returnEnd) {
        this.returnEnd = returnEnd;
    }

    public void setDatesValid(boolean datesValid) {
        this.datesValid = datesValid;
    }

    /**
     * True when the offer has valid travel dates, so the calendar shows only its bookable days.
     */
    public boolean isAvailable() {
        // Both conditions are needed: a set start with datesValid false still counts as
        // unavailable, and datesValid alone, true by default, is not enough without a start.
        return datesValid && departureStart != null;
    }

    public void setReturnWithinDays(int returnWithinDays) {
        this.returnWithinDays = returnWithinDays;
    }

    /**
     * Returns returnWithinDays, the largest allowed gap between departure and return, or -1 for no
     * limit.
     */
    public int getDaysBefore() {
        return returnWithinDays;
    }

    public void setReturnAfterDays(int returnAfterDays) {
        this.returnAfterDays = returnAfterDays;
    }

    /**
     * Returns returnAfterDays, the smallest allowed gap, which is 0 when never set.
     */
    public int getDaysAfter() {
        return returnAfterDays;
    }

    /**
     * The map is stored as given; a null map here makes getAvailableDates throw
     * NullPointerException when byDay iterates it.
     */
    public void setDepartureBlackoutDates(HashMap<Long, Boolean> departureBlackoutDates) {
        this.departureBlackoutDates = departureBlackoutDates;
    }

    /** The departure days, each at its local midnight as a calendar gives it: true when it can be booked. */
    public Map<Long, Boolean> getAvailableDates() {
        // Builds a new map on every call, so changes to the result never reach the stored blackout
        // map.
        return byDay(departureBlackoutDates);
    }

    public void setReturnBlackoutDates(HashMap<Long, Boolean> returnBlackoutDates) {
        this.returnBlackoutDates = returnBlackoutDates;
    }

    /** The return days, each at its local midnight: true when it can be booked. */
    public HashMap<Long, Boolean> getAvailabilityMap() {
        return byDay(returnBlackoutDates);
    }

    /** The parser keys each day by its noon; a calendar cell is the day's midnight. */
    private static HashMap<Long, Boolean> byDay(HashMap<Long, Boolean> dates) {
        HashMap<Long, Boolean> days = new HashMap<>();
        // One Calendar in the default time zone is reused for every entry, so the midnight
        // produced depends on the device's zone.
        Calendar day = Calendar.getInstance();
        for (Map.Entry<Long, Boolean> date : dates.entrySet()) {
            // Truncates each key to the start of its local day: a key at 12:00 local time becomes
            // 00:00 the same day, 43,200,000 ms earlier.
            day.setTimeInMillis(date.getKey());
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            // Two keys on the same local day collapse into one entry, and whichever HashMap
            // iteration reaches last supplies the value.
            days.put(day.getTimeInMillis(), date.getValue());
        }
        return days;
    }
}
