package com.dalrotia.merci.app;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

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

	/** Routes JSON of the current site; saved by AppDataStore.saveDynamicResources. */
	public String routes;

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
}
