package com.dalrotia.merci.app;

import android.app.Application;
import android.content.Context;

import com.android.a.f;

import java.util.HashMap;
import java.util.List;

/**
 * The Application. It holds the state that the app's parts share while it runs: the site
 * parameters and string labels of the current language, and the routes.
 */
public class AppController extends Application {
	private static AppController instance;

	public static HashMap<String, String> siteParameters = new HashMap<>();
	public static HashMap<String, String> stringLabels = new HashMap<>();
	public static String airportListKey = "en";
	public static String languageCode = "en";
	public static String countryCode = "BG";
	/** The site's language and country, as the booking requests send them. */
	public static String defaultLangCode = "en";
	public static String defaultCountryCode = "BG";
	public static boolean isUserLoggedIn;
	/** Raised when a service request is handed on to be sent. */
	public static boolean serviceCallPending;

	/** Routes JSON of the current site; saved by AppDataStore.saveDynamicResources. */
	public String routes;

	/** Each request's status by its tag, e.g. "FINISHED". */
	private final HashMap<String, String> requestStatus = new HashMap<>();
	/** The latest results of the dashboard rules; null until they are evaluated. */
	private List<f> searchResults;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppController getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	public HashMap<String, String> getRequestStatus() {
		return requestStatus;
	}

	public List<f> getSearchResults() {
		return searchResults;
	}
}
