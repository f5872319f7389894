/*
 * Wraps the raw home document string; null until setData.
 */
package com.dalrotia.merci.app.home.listener;

/**
 * The home document as read, the options JSON that JsonParser.parseFlightOptionsH reads.
 */
public class HomeWelcomeModel {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
