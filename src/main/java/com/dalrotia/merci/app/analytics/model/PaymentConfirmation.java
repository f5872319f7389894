/*
 * Holds one purchase's values as public fields for analytics. The first six start as "" and the
 * rest as null or 0 until they are set.
 */
package com.dalrotia.merci.app.analytics.model;

/**
 * A completed booking, reported to analytics as "paymentConfirmation". Built from the booked trip
 * (SearchResultsFragment) or read with Gson from the web page's JSON; AnalyticsTracker turns it into
 * the purchase event. Dates are "yyyy-MM-dd".
 */
public class PaymentConfirmation {
    /** "<city code>.<airport code>" */
    public String origin = "";
    /**
     * Same "<city code>.<airport code>" form as origin.
     */
    public String destination = "";
    /** Departure date. */
    public String startDate = "";
    /** End of travel: the return leg's arrival for a return trip, else the first leg's arrival. */
    public String endDate = "";
    public String currency = "";
    /**
     * The passenger count, kept as text.
     */
    public String numberOfPassengers = "";
    /** The booking's record locator. */
    public String transactionId;
    /** The total amount paid. */
    public double value;
    public String quantity;
    public String tax;
    public String shipping;
    public String paymentMethod;
    public String totalStops;
    public String promoCode;
    public String channel;
    public String source;

    public PaymentConfirmation() {
    }
}
