/*
 * Collects every input of one flight search in a mutable bean. SearchFragment fills it,
 * LoginRequestFactory turns it into request fields and SearchStateHelper inspects it. The
 * passenger and multi-city lists start empty rather than null, and their getters hand out the live
 * lists, so edits made through them change the search itself. Some fields, such as the promo and
 * corporate codes and the card type, have only getters here.
 */
package com.dalrotia.merci.app.search.model;

import java.util.ArrayList;

/**
 * A flight search as the search page fills it in. Recent searches are stored with Gson (see
 * PreferenceStore), so the fields are what is stored. Times are epoch milliseconds.
 */
public class SearchPageObject {
    /** "O" one way, "R" return, "M" multi-city. */
    private String tripType;
    private String departureAirportCode;
    private String returnAirportCode;
    private String returnAirportCity;
    /**
     * The departure day. SearchFragment starts it at tomorrow's midnight, and LoginRequestFactory
     * sends it as B_DATE_1.
     */
    private long depTime;
    /**
     * The return day, sent as B_DATE_2 even for a one-way trip; SearchFragment starts it seven
     * days after depTime.
     */
    private long arrTime;
    /** When the search was made; -1 while two searches are compared. */
    private long lastSearchTime;
    private boolean flexDateEnabled;
    private boolean companionFlowEnabled;
    private String corporateCode;
    private String promoCode;
    private String selectedCardType;
    private String offerId;
    /**
     * Null until the search button is pressed, when SearchFragment stores the spinner's choice.
     */
    private CabinClassObject cabinClassObject;
    private ArrayList<PaxTypeObject> paxTypeObjects = new ArrayList<>();
    /** The legs of a multi-city search, in travel order. */
    private ArrayList<SearchObject> multiCityObjects = new ArrayList<>();

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    public void setDepartureAirportCode(String departureAirportCode) {
        this.departureAirportCode = departureAirportCode;
    }

    public String getReturnAirportCode() {
        return returnAirportCode;
    }

    public void setReturnAirportCode(String returnAirportCode) {
        this.returnAirportCode = returnAirportCode;
    }

    public String getReturnAirportCity() {
        return returnAirportCity;
    }

    public void setReturnAirportCity(String returnAirportCity) {
        this.returnAirportCity = returnAirportCity;
    }

    public long getDepTime() {
        return depTime;
    }

    public void setDepTime(long depTime) {
        this.depTime = depTime;
    }

    public long getArrTime() {
        return arrTime;
    }

    public void setArrTime(long arrTime) {
        this.arrTime = arrTime;
    }

    public long getLastSearchTime() {
        return lastSearchTime;
    }

    public void setLastSearchTime(long lastSearchTime) {
        this.lastSearchTime = lastSearchTime;
    }

    public boolean isFlexDateEnabled() {
        return flexDateEnabled;
    }

    public boolean isCompanionFlowEnabled() {
        return companionFlowEnabled;
    }

    public void setCompanionFlowEnabled(boolean companionFlowEnabled) {
        this.companionFlowEnabled = companionFlowEnabled;
    }

    public String getCorporateCode() {
        return corporateCode;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getSelectedCardType() {
        return selectedCardType;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public CabinClassObject getCabinClassObject() {
        return cabinClassObject;
    }

    public void setCabinClassObject(CabinClassObject cabinClassObject) {
        this.cabinClassObject = cabinClassObject;
    }

    public ArrayList<PaxTypeObject> getPaxTypeObjects() {
        // Returns the stored list itself, not a copy, so count changes made on its items are part
        // of the search.
        return paxTypeObjects;
    }

    /**
     * Replaces the list outright; the fragment's passenger rows then edit the objects of this new
     * list.
     */
    public void setPaxTypeObjects(ArrayList<PaxTypeObject> paxTypeObjects) {
        this.paxTypeObjects = paxTypeObjects;
    }

    public ArrayList<SearchObject> getMultiCityObjects() {
        return multiCityObjects;
    }
}
