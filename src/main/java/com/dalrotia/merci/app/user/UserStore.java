package com.dalrotia.merci.app.user;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's data as the app last received it, kept while the app runs.
 */
public final class UserStore {
	private static List<?> trips = new ArrayList<>();

	private UserStore() {
	}

	/** The journeys of the latest trip refresh. */
	public static List<?> getTrips() {
		return trips;
	}

	public static void saveTrips(List<?> value) {
		trips = value;
	}
}
