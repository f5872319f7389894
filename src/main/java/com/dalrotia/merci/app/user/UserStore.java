/*
 * Keeps the last login's name and email and the latest trip refresh's journeys and passengers in
 * static fields for the app's lifetime. Each setter replaces its field whole with the reference it
 * is given, and nothing here merges, copies or clears them.
 */
package com.dalrotia.merci.app.user;

import com.dalrotia.merci.app.model2.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's data as the app last received it, kept while the app runs: the details of the last
 * login and the journeys of the latest trip refresh.
 */
public final class UserStore {
    private static String firstName;
    private static String lastName;
    private static String email;
    private static List<?> trips = new ArrayList<>();
    private static List<UserProfile> profiles = new ArrayList<>();

    private UserStore() {
    }

    public static void setFirstName(String value) {
        firstName = value;
    }

    public static void setLastName(String value) {
        lastName = value;
    }

    public static void setEmail(String value) {
        email = value;
    }

    /**
     * The list is stored as passed, so later changes the caller makes to it show up here as well.
     */
    public static void saveTrips(List<?> value) {
        trips = value;
    }

    /** The passengers of the stored trips. */
    public static void save(List<UserProfile> value) {
        profiles = value;
    }
}
