/*
 * A bean of what the home screen shows: three option lists and four text values, all null until
 * set. The getters return the stored objects themselves, so a list changed by a caller changes
 * here too.
 */
package com.dalrotia.merci.app.home.listener;

import com.dalrotia.merci.app.model2.FlightOption;

import java.util.ArrayList;

/**
 * What the home screen shows: the greeting, the welcome messages and the option buttons.
 */
public class HomeWelcomeContent {
    private ArrayList<FlightOption> options;
    private ArrayList<FlightOption> socialOptions;
    private ArrayList<FlightOption> bookingOptions;
    private String header;
    private String welcomeMessage;
    /**
     * A second welcome text, kept apart from welcomeMessage.
     */
    private String welcomeMessage1;
    private String userName;

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList<FlightOption> getOptions() {
        return options;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setOptions(ArrayList<FlightOption> options) {
        this.options = options;
    }

    public ArrayList<FlightOption> getSocialOptions() {
        return socialOptions;
    }

    public void setSocialOptions(ArrayList<FlightOption> socialOptions) {
        this.socialOptions = socialOptions;
    }

    public void setBookingOptions(ArrayList<FlightOption> bookingOptions) {
        this.bookingOptions = bookingOptions;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public String getWelcomeMessage1() {
        return welcomeMessage1;
    }

    public void setWelcomeMessage1(String welcomeMessage1) {
        this.welcomeMessage1 = welcomeMessage1;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
