/*
 * A read-only view of one multi-city leg, with the same airport and time fields as
 * SearchPageObject; the class itself offers no way to set them.
 */
package com.dalrotia.merci.app.search.model;

/**
 * One leg of a multi-city search. The departure time is epoch milliseconds.
 */
public class SearchObject {
    private long depTime;
    private String departureAirportCode;
    private String returnAirportCode;
    private String returnAirportCity;

    public long getDepTime() {
        return depTime;
    }

    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    public String getReturnAirportCode() {
        return returnAirportCode;
    }

    public String getReturnAirportCity() {
        return returnAirportCity;
    }
}
