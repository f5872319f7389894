/*
 * An immutable holder of the key under which the home document is asked for.
 */
package com.dalrotia.merci.app.home.listener;

/**
 * Asks for the home document under a key, e.g. "homeOptions".
 */
public class HomeRequest {
    private final String key;

    public HomeRequest(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
