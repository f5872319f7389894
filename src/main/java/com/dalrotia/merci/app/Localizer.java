package com.dalrotia.merci.app;

/**
 * Looks up the current language's site parameters and string labels, as loaded into
 * AppController. A missing key gives "".
 */
public final class Localizer {
	private Localizer() {
	}

	public static String getValue(String key) {
		return valueOf(AppController.siteParameters.get(key));
	}

	public static String get(String key) { return getValue(key); }

	public static String getSiteParameter(String key) { return getValue(key); }

	public static String getString(String key) {
		return valueOf(AppController.stringLabels.get(key));
	}

	private static String valueOf(String value) {
		return value != null ? value : "";
	}
}
