/*
 * Plain data holder for one flight leg or trip row: values go in through setters and come out
 * through getters that often carry other names, e.g. setArrivalCode is read back by both
 * getArrivalAirportCode and getReturnAirportCode. Gson stores and restores the fields under their
 * field names, so renaming a field changes the stored form. Five fields decide identity, and
 * equals and hashCode use the same five, so instances behave consistently as set members and map
 * keys. CalendarHelper reads getFlightsJson, getStartTime and getEndTime to build calendar events.
 */
package com.dalrotia.merci.app.trip.button;

import java.util.Objects;

/**
 * One leg of a stored trip, or the row that stands for a whole trip (JsonParser.parseTrips). Stored
 * with Gson. Two instances are equal when they describe the same flight at the same time: same
 * record locator, airports, departure and arrival.
 */
public class FlightInfo {
    /**
     * Part of the identity in equals and hashCode; legs of one booking share it and are told apart
     * by airports and times.
     */
    private String recordLocator;
    /** "O" one way, "R" return, anything else multi-segment. */
    private String tripType;
    /** Departure city name, without any "(...)" suffix. */
    private String departureName;
    /** Arrival city name, without any "(...)" suffix. */
    private String arrivalName;
    /** Departure airport code, upper case. */
    private String departureCode;
    /** Arrival airport code, upper case. */
    private String arrivalCode;
    /**
     * The city and country codes have setters but no getter in this class; Gson still writes them
     * out with the other fields.
     */
    private String departureCityCode;
    private String arrivalCityCode;
    private String departureCountryCode;
    private String arrivalCountryCode;
    /** Departure location as received, e.g. "Name (ABC)". */
    private String departureLocation;
    /**
     * Same form as departureLocation; neither location has a getter here.
     */
    private String arrivalLocation;
    /**
     * From here to totalAmount, only cabinClass (through getCabin), numberOfTravellers (through
     * getPaxCount) and duration are read back; the rest are written by setters only.
     */
    private String initialOfficeId;
    private String currency;
    private String cabinClass;
    private String numberOfStops;
    /** Number of travellers, a numeric string. */
    private String numberOfTravellers;
    private String duration;
    private String eTicketNumber;
    private String frequentFlyerNumber;
    private String lastName;
    private String totalAmount;
    /** The leg's "watchData" array as JSON. */
    private String watchData;
    /** JSON array of every leg of the trip's record locator. */
    private String journeysJson;
    /** Departure, GMT epoch milliseconds as a string. */
    private String beginDateTimeGmt;
    /** Arrival, GMT epoch milliseconds as a string. */
    private String endDateTimeGmt;
    /** Local departure as yyyyMMddHHmm. */
    private String localBeginDateTime;
    private String localEndDateTime;
    /**
     * dayOfMonth and month have setters only.
     */
    private String dayOfMonth;
    private String month;
    /** e.g. "Mon, 03 Jun". */
    private String departureDayLabel;
    private String arrivalDayLabel;
    /** Shown date, e.g. "3 Jun", or a range "3 Jun - 10 Jun". */
    private String legDate;
    private String arrivalLegDate;
    /** Local departure time of day, "HH:mm". */
    private String departureTime;
    /** Local arrival time of day, "HH:mm". */
    private String arrivalTime;
    /** Milliseconds until departure as a string; negative once departed. */
    private String timeToDeparture;
    /** Departure, GMT epoch milliseconds. */
    private long departureMillis;
    /**
     * Of the flags from here to payNowEnabled none has a getter; onHoldLimitDate does.
     */
    private boolean onHold;
    private long onHoldLimitDate;
    private boolean onHoldExpired;
    private boolean serviceCatalogEnabled;
    private boolean payNowEnabled;
    private boolean flown;
    /** A return trip row that shows its second leg, because the first is flown. */
    private boolean partlyFlown;
    /** Multi-segment trips: legs after the shown one. */
    private int remainingLegs;
    private boolean checkInOpen;
    private long checkInOpenCounter;
    private boolean checkinScheduled;
    /** When check-in is scheduled, epoch milliseconds; 0 when none is. */
    private long checkinTime;
    /**
     * No method of this class writes checkedIn, checkinExpired or checkinCompleted, so an instance
     * built through the setters always reports them false.
     */
    private boolean checkedIn;
    private boolean checkinExpired;
    private boolean checkinCompleted;

    public String getRecordLocator() {
        return recordLocator;
    }

    public void setRecordLocator(String recordLocator) {
        this.recordLocator = recordLocator;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public void setDepartureName(String departureName) {
        this.departureName = departureName;
    }

    /**
     * Returns departureName, the name without any "(...)" suffix, not departureCityCode.
     */
    public String getDepartureCity() {
        return departureName;
    }

    public void setArrivalName(String arrivalName) {
        this.arrivalName = arrivalName;
    }

    /**
     * Returns arrivalName, just as getDepartureCity returns departureName.
     */
    public String getArrivalCity() {
        return arrivalName;
    }

    public void setDepartureCode(String departureCode) {
        this.departureCode = departureCode;
    }

    public String getDepartureAirportCode() {
        return departureCode;
    }

    public void setArrivalCode(String arrivalCode) {
        this.arrivalCode = arrivalCode;
    }

    public String getArrivalAirportCode() {
        return arrivalCode;
    }

    /**
     * Same value as getArrivalAirportCode: the arrival code of this row.
     */
    public String getReturnAirportCode() {
        return arrivalCode;
    }

    public void setDepartureCityCode(String departureCityCode) {
        this.departureCityCode = departureCityCode;
    }

    public void setArrivalCityCode(String arrivalCityCode) {
        this.arrivalCityCode = arrivalCityCode;
    }

    public void setDepartureCountryCode(String departureCountryCode) {
        this.departureCountryCode = departureCountryCode;
    }

    public void setArrivalCountryCode(String arrivalCountryCode) {
        this.arrivalCountryCode = arrivalCountryCode;
    }

    public void setDepartureLocation(String departureLocation) {
        this.departureLocation = departureLocation;
    }

    public void setArrivalLocation(String arrivalLocation) {
        this.arrivalLocation = arrivalLocation;
    }

    public void setInitialOfficeId(String initialOfficeId) {
        this.initialOfficeId = initialOfficeId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCabinClass(String cabinClass) {
        this.cabinClass = cabinClass;
    }

    public String getCabin() {
        return cabinClass;
    }

    public void setNumberOfStops(String numberOfStops) {
        this.numberOfStops = numberOfStops;
    }

    public void setNumberOfTravellers(String numberOfTravellers) {
        this.numberOfTravellers = numberOfTravellers;
    }

    /**
     * The numberOfTravellers string as it was set, not a parsed number.
     */
    public String getPaxCount() {
        return numberOfTravellers;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setETicketNumber(String eTicketNumber) {
        this.eTicketNumber = eTicketNumber;
    }

    public void setFrequentFlyerNumber(String frequentFlyerNumber) {
        this.frequentFlyerNumber = frequentFlyerNumber;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setWatchData(String watchData) {
        this.watchData = watchData;
    }

    public void setJourneysJson(String journeysJson) {
        this.journeysJson = journeysJson;
    }

    /**
     * Same string as getFlightsJson: the JSON array of every leg of the booking.
     */
    public String getAllTripJson() {
        return journeysJson;
    }

    public String getFlightsJson() {
        return journeysJson;
    }

    public void setBeginDateTimeGmt(String beginDateTimeGmt) {
        this.beginDateTimeGmt = beginDateTimeGmt;
    }

    /**
     * The departure as text; a different field from departureMillis, the one that equals uses.
     */
    public String getStartTime() {
        return beginDateTimeGmt;
    }

    public void setEndDateTimeGmt(String endDateTimeGmt) {
        this.endDateTimeGmt = endDateTimeGmt;
    }

    /**
     * The arrival as text, the same field that equals compares.
     */
    public String getEndTime() {
        return endDateTimeGmt;
    }

    public void setLocalBeginDateTime(String localBeginDateTime) {
        this.localBeginDateTime = localBeginDateTime;
    }

    public void setLocalEndDateTime(String localEndDateTime) {
        this.localEndDateTime = localEndDateTime;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDepartureDayLabel() {
        return departureDayLabel;
    }

    public void setDepartureDayLabel(String departureDayLabel) {
        this.departureDayLabel = departureDayLabel;
    }

    public String getArrivalDayLabel() {
        return arrivalDayLabel;
    }

    public void setArrivalDayLabel(String arrivalDayLabel) {
        this.arrivalDayLabel = arrivalDayLabel;
    }

    public String getLegDate() {
        return legDate;
    }

    public void setLegDate(String legDate) {
        this.legDate = legDate;
    }

    public String getArrivalLegDate() {
        return arrivalLegDate;
    }

    public void setArrivalLegDate(String arrivalLegDate) {
        this.arrivalLegDate = arrivalLegDate;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getTimeToDeparture() {
        return timeToDeparture;
    }

    public void setTimeToDeparture(String timeToDeparture) {
        this.timeToDeparture = timeToDeparture;
    }

    public long getDepartureMillis() {
        return departureMillis;
    }

    public void setDepartureMillis(long departureMillis) {
        this.departureMillis = departureMillis;
    }

    public void setOnHold(boolean onHold) {
        this.onHold = onHold;
    }

    public long getOnHoldLimitDate() {
        return onHoldLimitDate;
    }

    public void setOnHoldLimitDate(long onHoldLimitDate) {
        this.onHoldLimitDate = onHoldLimitDate;
    }

    public void setOnHoldExpired(boolean onHoldExpired) {
        this.onHoldExpired = onHoldExpired;
    }

    public void setServiceCatalogEnabled(boolean serviceCatalogEnabled) {
        this.serviceCatalogEnabled = serviceCatalogEnabled;
    }

    public void setPayNowEnabled(boolean payNowEnabled) {
        this.payNowEnabled = payNowEnabled;
    }

    public boolean isFlown() {
        return flown;
    }

    public void setFlown(boolean flown) {
        this.flown = flown;
    }

    public void setPartlyFlown(boolean partlyFlown) {
        this.partlyFlown = partlyFlown;
    }

    public void setRemainingLegs(int remainingLegs) {
        this.remainingLegs = remainingLegs;
    }

    public void setCheckInOpen(boolean checkInOpen) {
        this.checkInOpen = checkInOpen;
    }

    public void setCheckInOpenCounter(long checkInOpenCounter) {
        this.checkInOpenCounter = checkInOpenCounter;
    }

    public void setCheckinScheduled(boolean checkinScheduled) {
        this.checkinScheduled = checkinScheduled;
    }

    public long getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(long checkinTime) {
        this.checkinTime = checkinTime;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public boolean isCheckinExpired() {
        return checkinExpired;
    }

    public boolean isCheckinCompleted() {
        return checkinCompleted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FlightInfo)) {
            return false;
        }
        FlightInfo other = (FlightInfo) o;
        // Null strings match null. E.g. record locator "ABC123", SOF to LHR, departureMillis 1000
        // and end "2000" equals any other instance with those five values, whatever its names,
        // times of day or flags.
        return departureMillis == other.departureMillis
                && Objects.equals(recordLocator, other.recordLocator)
                && Objects.equals(departureCode, other.departureCode)
                && Objects.equals(arrivalCode, other.arrivalCode)
                && Objects.equals(endDateTimeGmt, other.endDateTimeGmt);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal instances always share a hash.
        return Objects.hash(recordLocator, departureCode, arrivalCode, departureMillis, endDateTimeGmt);
    }
}
