package com.dalrotia.merci.app.user;

/**
 * The logged-in user's details as the last login gave them, kept while the app runs.
 */
public final class UserStore {
	private static String firstName;
	private static String lastName;
	private static String email;

	private UserStore() {
	}

	public static String getFirstName() {
		return firstName;
	}

	public static void setFirstName(String value) {
		firstName = value;
	}

	public static String getLastName() {
		return lastName;
	}

	public static void setLastName(String value) {
		lastName = value;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String value) {
		email = value;
	}
}
