/*
 * Holds one passenger's pass as text fields that the parser sets one at a time; only the boarding
 * and departure times have getters. The object is kept inside its FlightID's list and stored with
 * it by Gson, which works on fields, so the JSON keys follow the field names. Every field stays
 * null until its setter runs, and no setter checks or converts its value.
 */
package com.dalrotia.merci.app.boardingpass.model;

/**
 * One passenger's boarding pass on a flight (JsonParser.parseBoardingPasses).
 */
public class PaxID {
    /**
     * Every field stays null until its setter is called.
     */
    private String firstName;
    private String lastName;
    private String boardingPass;
    private String flight;
    private String pkPass;
    private String seat;
    private String seqNumber;
    /** Boarding date and time, with its zone offset. */
    private String boardingDateTime;
    /**
     * Both kept as text; nothing here checks that they agree.
     */
    private String priority;
    private String priorityNumber;
    private String source;
    /**
     * Each end of the flight is held as separate text values, the place, the city name, the city
     * code and the country code; nothing here derives one from another.
     */
    private String sourceCity;
    private String sourceCityCode;
    private String sourceCountryCode;
    private String destination;
    private String destinationCity;
    private String destinationCityCode;
    private String destinationCountryCode;
    /** Departure as "ddMMMyyyy HHmm". */
    private String departureDateTime;
    /**
     * Kept as received, separately from operatedAirlineCode.
     */
    private String operatedBy;
    private String operatedAirlineCode;
    private String cabinClass;
    private String cabinCode;
    /**
     * Text as received; nothing here parses it.
     */
    private String baggageDropDateTime;
    private String terminal;
    private String gate;
    private String pnr;
    private String eticket;
    /**
     * The four frequent flyer values are independent text; any may be null.
     */
    private String frequentFlyerNumber;
    private String frequentFlyerAirlineCode;
    private String frequentFlyerAllianceTierCode;
    private String frequentFlyerTierName;
    private String additionalTextString;
    private String flightID;
    private String paxID;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setBoardingPass(String boardingPass) {
        this.boardingPass = boardingPass;
    }

    public void setFlight(String flight) {
        this.flight = flight;
    }

    /**
     * The setter is named setPKPass, but Gson ignores setters, so the stored key is the field name
     * pkPass.
     */
    public void setPKPass(String pkPass) {
        this.pkPass = pkPass;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public void setSeqNumber(String seqNumber) {
        this.seqNumber = seqNumber;
    }

    /**
     * Returned as given; no parsing or zone conversion happens here.
     */
    public String getBoardingDateTime() {
        return boardingDateTime;
    }

    public void setBoardingDateTime(String boardingDateTime) {
        this.boardingDateTime = boardingDateTime;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setPriorityNumber(String priorityNumber) {
        this.priorityNumber = priorityNumber;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceCity(String sourceCity) {
        this.sourceCity = sourceCity;
    }

    public void setSourceCityCode(String sourceCityCode) {
        this.sourceCityCode = sourceCityCode;
    }

    public void setSourceCountryCode(String sourceCountryCode) {
        this.sourceCountryCode = sourceCountryCode;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public void setDestinationCityCode(String destinationCityCode) {
        this.destinationCityCode = destinationCityCode;
    }

    public void setDestinationCountryCode(String destinationCountryCode) {
        this.destinationCountryCode = destinationCountryCode;
    }

    /**
     * DateFormatter.formatPaxDate parses this with the caller's pattern; a value in another form
     * gives "".
     */
    public String getDepartureDateTime() {
        return departureDateTime;
    }

    public void setDepartureDateTime(String departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    public void setOperatedBy(String operatedBy) {
        this.operatedBy = operatedBy;
    }

    public void setOperatedAirlineCode(String operatedAirlineCode) {
        this.operatedAirlineCode = operatedAirlineCode;
    }

    public void setCabinClass(String cabinClass) {
        this.cabinClass = cabinClass;
    }

    public void setCabinCode(String cabinCode) {
        this.cabinCode = cabinCode;
    }

    public void setBaggageDropDateTime(String baggageDropDateTime) {
        this.baggageDropDateTime = baggageDropDateTime;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    /**
     * Sets the field pnr, which is the stored key.
     */
    public void setPNR(String pnr) {
        this.pnr = pnr;
    }

    public void setEticket(String eticket) {
        this.eticket = eticket;
    }

    public void setFrequentFlyerNumber(String frequentFlyerNumber) {
        this.frequentFlyerNumber = frequentFlyerNumber;
    }

    public void setFrequentFlyerAirlineCode(String frequentFlyerAirlineCode) {
        this.frequentFlyerAirlineCode = frequentFlyerAirlineCode;
    }

    public void setFrequentFlyerAllianceTierCode(String frequentFlyerAllianceTierCode) {
        this.frequentFlyerAllianceTierCode = frequentFlyerAllianceTierCode;
    }

    public void setFrequentFlyerTierName(String frequentFlyerTierName) {
        this.frequentFlyerTierName = frequentFlyerTierName;
    }

    public void setAdditionalTextString(String additionalTextString) {
        this.additionalTextString = additionalTextString;
    }

    public void setFlightID(String flightID) {
        this.flightID = flightID;
    }

    public void setPaxID(String paxID) {
        this.paxID = paxID;
    }
}
