/*
 * A Gson-stored bean for one flight: fields set one by one, getters for the few that are read
 * back, and the list of its passengers' passes. Gson reads and writes the fields directly, so
 * renaming a field changes the stored JSON and leaves that value null in passes stored before.
 */
package com.dalrotia.merci.app.boardingpass.model;

import java.util.ArrayList;

/**
 * One flight's boarding passes (JsonParser.parseBoardingPasses), stored with Gson. The flight
 * fields come from its first passenger.
 */
public class FlightID {
    private String flightID;
    private String departureLocationIATA;
    /** Departure city name. */
    private String departureLocation;
    private String arrivalLocationIATA;
    /** Arrival city name. */
    private String arrivalLocation;
    /**
     * The arrival city and country codes, kept apart from arrivalLocationIATA.
     */
    private String arrivalCityIATA;
    private String arrivalCountryIATA;
    /** Departure as "ddMMMyyyy HHmm", upper case. */
    private String date;
    /**
     * Epoch milliseconds; 0 until set.
     */
    private long departureInMillis;
    private String pnr;
    /** Number of passengers. */
    private int paxIDLength;
    /**
     * Null until setPaxID; it is set apart from paxIDLength, and nothing here ties the two
     * together.
     */
    private ArrayList<PaxID> paxID;

    public void setFlightID(String flightID) {
        this.flightID = flightID;
    }

    public String getDepartureLocationIATA() {
        return departureLocationIATA;
    }

    public void setDepartureLocationIATA(String departureLocationIATA) {
        this.departureLocationIATA = departureLocationIATA;
    }

    public String getDepartureLocation() {
        return departureLocation;
    }

    public void setDepartureLocation(String departureLocation) {
        this.departureLocation = departureLocation;
    }

    public String getArrivalLocationIATA() {
        return arrivalLocationIATA;
    }

    public void setArrivalLocationIATA(String arrivalLocationIATA) {
        this.arrivalLocationIATA = arrivalLocationIATA;
    }

    public String getArrivalLocation() {
        return arrivalLocation;
    }

    public void setArrivalLocation(String arrivalLocation) {
        this.arrivalLocation = arrivalLocation;
    }

    public void setArrivalCityIATA(String arrivalCityIATA) {
        this.arrivalCityIATA = arrivalCityIATA;
    }

    public void setArrivalCountryIATA(String arrivalCountryIATA) {
        this.arrivalCountryIATA = arrivalCountryIATA;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDepartureInMillis(long departureInMillis) {
        this.departureInMillis = departureInMillis;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public int getPaxIDLength() {
        return paxIDLength;
    }

    public void setPaxIDLength(int paxIDLength) {
        this.paxIDLength = paxIDLength;
    }

    /**
     * Returns the list itself, so changes made by the caller show in this object.
     */
    public ArrayList<PaxID> getPaxID() {
        return paxID;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setPaxID(ArrayList<PaxID> paxID) {
        this.paxID = paxID;
    }
}
