/*
 * Gives the app one place to read and write its locally kept data, using three kinds of store:
 * bundled asset files found by language-specific paths, the default shared preferences through
 * PreferenceStore, and a key-value plugin database split into named tables. Most database access
 * follows one pattern: selectTable opens the database and picks a table, then get or put runs,
 * then close is called. saveDynamicResources writes server defined content (site parameters,
 * string labels, routes, the airport list and a version stamp) from AppController's in-memory
 * state, and a non-empty stored version marks that content as present. Static helpers that touch
 * preferences build a fresh PreferenceStore on each call, while instance methods share the one
 * made in the constructor.
 */
package com.dalrotia.merci.app.cache;

import android.content.Context;
import android.text.TextUtils;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.checkin.model.CheckinRecord;
import com.dalrotia.merci.app.ruleengine.RuleEngine;
import com.dalrotia.merci.app.model2.NotificationObject;
import com.dalrotia.merci.app.model2.UserProfile;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.dalrotia.mobile.plugins.database.PluginDatabase;
import com.dalrotia.mobile.plugins.exception.PluginException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class AppDataStore {
	private static final String TAG = AppDataStore.class.getSimpleName();
	private Context context;
	/**
	 * Shared by every instance method that reads or writes preferences.
	 */
	private PreferenceStore preferences;
	/**
	 * One handle reused across calls; the table methods open it through selectTable and close it
	 * again, so no table choice is meant to carry over from one call to the next.
	 */
	private PluginDatabase database;
	/**
	 * Fixed pattern and English locale, so the expiry text that saveCreditCard writes parses back
	 * in getCreditCards whatever the device locale is.
	 */
	private DateFormat dateFormat;

	/**
	 * Builds its own PreferenceStore and a PluginDatabase handle named "merciDB" at version 1.
	 */
	public AppDataStore(Context context) {
		this.context = context;

		if (preferences == null) {
			preferences = new PreferenceStore(context);
		}

		if (database == null) {
			database = new PluginDatabase(context, "merciDB", 1);
		}

		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	}

	public static AppDataStore create(Context context) {
		return (new AppDataStore(context));
	}

	/**
	 * Never returns null: a missing or empty list gives a new empty ArrayList, which callers can
	 * fill and pass back to saveRecentSearches.
	 */
	public static ArrayList<SearchPageObject> getRecentSearches(Context context) {
		PreferenceStore preferences = new PreferenceStore(context);
		ArrayList<SearchPageObject> listObject = preferences.getObjectList("RECENT_SEARCH",
				SearchPageObject.class);

		if ((listObject == null) || listObject.isEmpty()) {
			listObject = new ArrayList<SearchPageObject>();
		}

		return listObject;
	}

	/**
	 * Returns null when nothing was saved, because a missing preference reads as "" and Gson gives
	 * null for empty text.
	 */
	public CheckinRecord getRecentCheckin() {
		return (preferences.getCheckinObject("RECENT_CHECKIN", CheckinRecord.class));
	}

	public void saveRecentCheckin(CheckinRecord value) {
		preferences.setCheckinObject(
				"RECENT_CHECKIN",
				value);
	}

	/**
	 * Replaces the whole stored list; each search becomes its own JSON string inside one joined
	 * preference.
	 */
	public static void saveRecentSearches(ArrayList<SearchPageObject> listSearch, Context context) {
		PreferenceStore preferences = new PreferenceStore(context);
		preferences.setSearchPageObjects("RECENT_SEARCH", listSearch);
	}

	// DATA FROM ASSETS

	public static String getAirportListJson(String language, Context context) {
		// Each asset reader here appends the language code to a fixed folder and file prefix, so
		// language "en" gives "airportList/airportData_en.json". The result is whatever
		// loadAssetFile returns for that path.
		return AppUtils.getInstance().loadAssetFile(context, "airportList/airportData_" + language + ".json");
	}

	public static String getFavAirportsJson(String language, Context context) {
		return AppUtils.getInstance().loadAssetFile(context, "favAirportsList/favoritesData_" + language + ".json");
	}

	public static String getCabinClassesJson(String language, Context context) {
		return AppUtils.getInstance().loadAssetFile(context, "cabinClasses/cabinClasses_" + language + ".json");
	}

	public static String getCffLangDependentJson(String cffLang, Context context) {
		return AppUtils.getInstance().loadAssetFile(context, "cffLangDependent/cffLangDependent_" + cffLang + ".json");
	}

	public static String getPaxTypeJson(String language, Context context) {
		return AppUtils.getInstance().loadAssetFile(context, "paxType/paxType_" + language + ".json");
	}

	public static String getCustomButtonsJson(String language, Context context) {
		return AppUtils.getInstance().loadAssetFile(context, "customButtons/customButtons_" + language + ".json");
	}

	public static String getFreqFlyerRestJson(String language, Context context) {
		return AppUtils.getInstance().loadAssetFile(context, "freqFlyerRestList/freqFlyerRestList_" + language + ".json");
	}

	public static String getErrorsJson(String language, Context context) {
		return AppUtils.getInstance().loadAssetFile(context, "errors/errors_" + language + ".json");
	}

	public static String getLangNameListJson(String language, Context context) {
		return AppUtils.getInstance().loadAssetFile(context, "langNameList/langNameList_" + language + ".json");
	}

	public static String getCountryNameListJson(String language, Context context) {
		return AppUtils.getInstance().loadAssetFile(context, "countryNameList/countryNameList_" + language + ".json");
	}

	public static String getAppDataJson(String cs, Context context) {

		// Upper-casing means "ab" and "AB" both read "www/custom/json/AB_appdata.json"; a null cs
		// throws here.
		String csCapital = cs.toUpperCase();

		return AppUtils.getInstance().loadAssetFile(context, "www/custom/json/" + csCapital + "_appdata.json");
	}

	public static String getSearchManagementJson(Context context) {
		return AppUtils.getInstance().loadAssetFile(context, "www/searchmanagement.json");
	}

	/**
	 * Unlike the static asset readers, this one uses the context held by the instance.
	 */
	public String getCountryCodeListJson(String language) {
		return AppUtils.getInstance().loadAssetFile(context,
				"countryCodeList/countryCodeList_" + language + ".json");
	}

	public String getFontsJson() {
		String contents = AppUtils.getInstance().loadAssetFile(context, "fonts/Fonts.json");

		// A null or empty load becomes "", so callers never get null from this method.
		if ((contents == null) || contents.isEmpty()) {
			contents = "";
		}

		return contents;
	}

	/**
	 * Leaves closing to its caller; saveDynamicResources and saveRoutesAndVersion both close after
	 * their remaining puts.
	 */
	private void saveAirportsList(String airportList) {
		// Select dynamic table
		selectTable("dynamicTable");

		// Add values under corresponding key
		database.put("DB_AIRPORTS_LIST", airportList);
	}

	public String getAirportsList() {
		// Select dynamic table
		selectTable("dynamicTable");

		String airports = null;

		// Fetch airports list
		try {
			// Stays null if the read throws; the exception is only logged.
			airports = database.get("DB_AIRPORTS_LIST");
		} catch (PluginException e) {
			Timber.e(e);
		}

		// Close database
		database.close();

		return airports;
	}

	/**
	 * Saves the preference and also reports the language as an analytics user property;
	 * saveLanguagePref alone skips the analytics step.
	 */
	public static void setLanguage(String sLanguage, Context context) {
		saveLanguagePref(sLanguage, context);
		AnalyticsTracker.getInstance().setUserProperty("app_language", sLanguage);
	}

	public static void saveLanguagePref(String sLanguage, Context context) {
		final PreferenceStore preferences = new PreferenceStore(context);
		preferences.setStringPref("LANGUAGE", sLanguage);
	}

	/**
	 * Same two steps as setLanguage, for the country site.
	 */
	public static void setCountrySite(String sCountrySite, Context context) {
		saveCountrySitePref(sCountrySite, context);
		AnalyticsTracker.getInstance().setUserProperty("app_country", sCountrySite);
	}

	public static void saveCountrySitePref(String sCountrySite, Context context) {
		final PreferenceStore preferences = new PreferenceStore(context);
		preferences.setStringPref("COUNTRY_SITE", sCountrySite);
	}

	public static void saveEncData(String sEncData, Context context) {
		final PreferenceStore preferences = new PreferenceStore(context);
		// A null value throws NullPointerException in setStringPref before anything is written.
		preferences.setStringPref("ENC_DATA", sEncData);
	}

	public static String getEncData(Context context) {
		final PreferenceStore preferences = new PreferenceStore(context);

		// An empty stored value is reported as null, the same as a missing entry.
		if (!TextUtils.isEmpty(preferences.getStringPref("ENC_DATA"))) {
			return preferences.getStringPref("ENC_DATA");
		}

		return null;
	}

	public static String getLanguage(Context context) {
		PreferenceStore preferences = new PreferenceStore(context);

		String sLang = null;
		// A missing key also reads as "", so both a missing value and a stored "" give null.
		if ((preferences.getStringPref("LANGUAGE") != null)
				&& (!preferences.getStringPref("LANGUAGE").isEmpty())) {
			sLang = preferences.getStringPref("LANGUAGE");
		}

		return sLang;
	}

	public static String getCountrySite(Context context) {
		PreferenceStore preferences = new PreferenceStore(context);

		String sCountrySite = null;
		// Same empty-means-null rule as getLanguage.
		if ((preferences.getStringPref("COUNTRY_SITE") != null)
				&& (!preferences.getStringPref("COUNTRY_SITE")
						.isEmpty())) {
			sCountrySite = preferences.getStringPref("COUNTRY_SITE");
		}

		return sCountrySite;
	}

	/**
	 * Must run before get or put in the table methods, because it opens the database and chooses
	 * which table the following keys address.
	 */
	private void selectTable(String table) {
		database.open();
		database.useTable(table);
	}

	public String getTripList() {
		// Select trip table
		selectTable("merciTable");

		String trips = null;

		// Fetch trip list
		try {
			// Returns null if the read throws; the error is logged.
			trips = database.get("DB_TRIPLIST");
		} catch (PluginException e) {
			Timber.e(e, String.valueOf(e));
		}

		// Close database
		database.close();

		return trips;
	}

	public void saveTripList(String value) {
		// Select trip table
		selectTable("merciTable");

		// Add values under corresponding key
		database.put("DB_TRIPLIST", value);

		// Close database
		database.close();
	}

	public String getBoardingPass() {
		// Select trip table
		selectTable("merciTable");

		String boardingPass = null;

		// Fetch boarding pass
		try {
			boardingPass = database.get("DB_BOARDINGPASS");
		} catch (PluginException e) {
			Timber.e(e, String.valueOf(e));
		}

		// Close database
		database.close();

		return boardingPass;
	}

	/**
	 * Stores a normalised form: the raw text is parsed into UserProfile objects and written back
	 * as a JSON list, which getFirstUserProfile reads later. The raw text is kept separately
	 * through saveUserProfilesResponse.
	 */
	public void saveUserProfiles(String value) {
		// Select user profile table
		selectTable("profileTable");

		ArrayList<UserProfile> userProfiles = JsonParser.getInstance().parsePassengers(value, context);

		Gson gson = new Gson();
		// The TypeToken carries the list's element type, so Gson writes each element's UserProfile
		// fields.
		Type type = new TypeToken<ArrayList<UserProfile>>() {
		}.getType();
		String jsonUserProfileList = gson.toJson(userProfiles, type);

		// Add values under corresponding key
		database.put("DB_USERPROFILES", jsonUserProfileList);

		// Close database
		database.close();
	}

	/**
	 * Same key and format as saveUserProfiles, for callers that already hold parsed profiles.
	 */
	public void saveUserProfilesList(ArrayList<UserProfile> userProfileList) {
		// Select user profile table
		selectTable("profileTable");

		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<UserProfile>>() {
		}.getType();
		String jsonUserProfileList = gson.toJson(userProfileList, type);

		// Add values under corresponding key
		database.put("DB_USERPROFILES", jsonUserProfileList);

		// Close database
		database.close();
	}

	/**
	 * Kept under its own key, so it sits next to the parsed list without replacing it.
	 */
	public void saveUserProfilesResponse(String value) {
		// Select user profile table
		selectTable("profileTable");

		// Add values under corresponding key
		database.put("DB_USERPROFILES_RESPONSE", value);

		// Close database
		database.close();
	}

	public String getUserProfiles() {
		// Select user profile table
		selectTable("profileTable");

		String profiles = null;

		// Fetch user profiles
		try {
			// Returns null if the read throws.
			profiles = database.get("DB_USERPROFILES");
		} catch (PluginException e) {
			Timber.e(e, String.valueOf(e));
		}

		// Close database
		database.close();

		return profiles;
	}

	public String getUserProfilesResponse() {
		// Select user profile table
		selectTable("profileTable");

		String profiles = null;

		// Fetch user profiles
		try {
			profiles = database.get("DB_USERPROFILES_RESPONSE");
		} catch (PluginException e) {
			Timber.e(e, String.valueOf(e));
		}

		// Close database
		database.close();

		return profiles;
	}

	public UserProfile getFirstUserProfile() {
		// Fetch user profiles
		String profiles = getUserProfiles();

		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<UserProfile>>() {
		}.getType();
		// Gson gives null for null or empty text, so a missing entry falls through to an empty
		// UserProfile rather than null.
		ArrayList<UserProfile> userProfiles = gson.fromJson(profiles, type);

		// Return the first profile, or an empty one
		if ((userProfiles != null) && (userProfiles.size() > 0)) {
			return (userProfiles.get(0));
		}

		return (new UserProfile());
	}

	/**
	 * Drops the whole profile table, so both the parsed list and the raw response are gone
	 * afterwards.
	 */
	public void clearUserProfiles() {
		// Select user profile table
		selectTable("profileTable");

		// Delete table
		database.dropTable("profileTable");

		// Close database
		database.close();
	}

	public void setSelectionScreenShown() {
		preferences.setBooleanPref("isSelectionScreenShown", true);
	}

	public boolean isSelectionScreenShown() {
		// False until setSelectionScreenShown has run once.
		return (preferences.getBooleanPref("isSelectionScreenShown"));
	}


	// Server Defined Content - START

	public void saveDynamicResources(String version) {
		// Select dynamic table
		selectTable("dynamicTable");

		// Routes come from AppController's in-memory state rather than from a parameter, unlike
		// saveRoutesAndVersion.
		String sRoutes = AppController.getInstance().routes;

		// Add values under corresponding key
		if (!AppController.siteParameters.isEmpty()) {
			// Site parameters and string labels are written only when their in-memory maps are
			// non-empty, so an empty map keeps the previously stored value rather than blanking
			// it.
			database.put("DB_SITE_PARAMS",
					new Gson().toJson(AppController.siteParameters));
		}

		if (!AppController.stringLabels.isEmpty()) {
			database.put("DB_STRING_LABELS",
					new Gson().toJson(AppController.stringLabels));
		}

		if (!TextUtils.isEmpty(sRoutes)) {
			// The routes themselves go to the file cache, while the airport list extracted from
			// them goes to the dynamic table under DB_AIRPORTS_LIST.
			FileCache.Companion.saveFile("DB_ROUTES_LIST", sRoutes);

			String sAirportList = AppUtils.extractAirportList(sRoutes);

			saveAirportsList(sAirportList);
		}

		// The version is written on every call, even when nothing above was stored, and
		// hasDynamicResources treats any non-empty version as present. A null version is stored as
		// the text "null" through String.valueOf.
		database.put("DB_DYNAMIC_RESOURCE_VERSION", String.valueOf(version));

		// Close database
		database.close();
	}

	public void saveRoutesAndVersion(String version, String sRoutes) {
		// Select dynamic table
		selectTable("dynamicTable");

		// Nothing is written unless the routes are non-empty and yield a non-empty airport list.
		// Only then are the file cache, airport list, version and in-memory routes updated
		// together, so an empty extraction leaves the previous set in place.
		if (!TextUtils.isEmpty(sRoutes)) {
			String sAirportList = AppUtils.extractAirportList(sRoutes);

			if (!TextUtils.isEmpty(sAirportList)) {
				FileCache.Companion.saveFile("DB_ROUTES_LIST", sRoutes);
				saveAirportsList(sAirportList);
				database.put("DB_DYNAMIC_RESOURCE_VERSION", String.valueOf(version));
				AppController.getInstance().routes = sRoutes;
			}
		}

		// Close database
		database.close();
	}

	public Boolean hasDynamicResources() {
		Boolean isDynamicResourcesAvailable = false;

		// Select dynamic table
		selectTable("dynamicTable");

		// Check version
		try {
			// True only when a non-empty version is stored; clearDynamicResources blanks it, which
			// makes this false. Close sits in finally, so it runs after the exception path too.
			isDynamicResourcesAvailable =
					!TextUtils.isEmpty(database.get("DB_DYNAMIC_RESOURCE_VERSION"));
		} catch (PluginException e) {
			isDynamicResourcesAvailable = false;
			Timber.e(e);
		} finally {
			// Close database
			database.close();
		}

		return isDynamicResourcesAvailable;
	}

	/**
	 * Writes empty strings rather than removing the keys, so getSiteParams and getStringLabels
	 * then return "".
	 */
	public void clearSiteParams() {
		// Select dynamic table
		selectTable("dynamicTable");

		// Clear values under corresponding key
		database.put("DB_SITE_PARAMS", "");

		database.put("DB_STRING_LABELS", "");

		// Close database
		database.close();
	}

	public String getSiteParams() {
		// Select dynamic table
		selectTable("dynamicTable");

		String siteParams = null;

		// Fetch site params
		try {
			// Returns null if the read throws.
			siteParams = database.get("DB_SITE_PARAMS");
		} catch (PluginException e) {
			Timber.e(e);
		}

		// Close database
		database.close();

		return siteParams;
	}

	public String getStringLabels() {
		// Select dynamic table
		selectTable("dynamicTable");

		String stringLabels = null;

		// Fetch string labels
		try {
			stringLabels = database.get("DB_STRING_LABELS");
		} catch (PluginException e) {
			Timber.e(e);
		}

		// Close database
		database.close();

		return stringLabels;
	}

	public void setResourceUpdatePending() {
		// The flag reads false until set, and clearResourceUpdatePending writes false rather than
		// removing the key.
		preferences.setBooleanPref("RESOURCE_UPDATE_PENDING", true);
	}

	public Boolean isResourceUpdatePending() {
		return (preferences.getBooleanPref("RESOURCE_UPDATE_PENDING"));
	}

	public void clearResourceUpdatePending() {
		preferences.setBooleanPref("RESOURCE_UPDATE_PENDING", false);
	}

	public void clearDynamicResources() {
		// Select dynamic table
		selectTable("dynamicTable");

		// Clear values under corresponding key
		database.put("DB_SITE_PARAMS", "");
		database.put("DB_STRING_LABELS", "");
		// Routes are blanked in the file cache, not the database, and the blank version makes
		// hasDynamicResources return false.
		FileCache.Companion.saveFile("DB_ROUTES_LIST", "");
		database.put("DB_DYNAMIC_RESOURCE_VERSION", "");

		// Close database
		database.close();
	}

	public String getDynamicResourceVersion() {
		// Select dynamic table
		selectTable("dynamicTable");

		// "-1" is returned only when the read throws; a successful read replaces it with the
		// stored text, which is "" after clearDynamicResources.
		String version = "-1";

		// Get the version
		try {
			version = database.get("DB_DYNAMIC_RESOURCE_VERSION");
		} catch (PluginException e) {
			Timber.e(e);
		}

		// Close database
		database.close();

		return version;
	}

	public void saveRuleEngineValue(String key, String value) {
		// Select rule engine table
		selectTable("ruleEngineTable");

		// Add values under corresponding key
		database.put(key, value);

		// Close database
		database.close();

		// Runs after the database is closed, once for each value saved.
		RuleEngine.refresh();
	}

	public LinkedHashMap<String, String> getRuleEngineValues(List<String> keysList) {
		// Select rule engine table
		selectTable("ruleEngineTable");

		// Get the values
		LinkedHashMap<String, String> ruleEngineValues = new LinkedHashMap<>();

		// Keys keep the order of keysList; a key listed twice gives one entry.
		for (String key : keysList) {
			ruleEngineValues.put(key, database.get(key));
		}

		// Close database
		database.close();

		return ruleEngineValues;
	}

	public String getRuleEngineValue(String key) {
		// Select rule engine table
		selectTable("ruleEngineTable");

		// Get the values
		String value = database.get(key);

		// Close database
		database.close();

		return value;
	}

	public String getImageMap() {
		// Select trip table
		selectTable("merciTable");

		String images = null;

		// Fetch image map
		try {
			// Returns null if the read throws.
			images = database.get("DB_IMAGE_MAP");
		} catch (PluginException e) {
			Timber.e(e);
		}

		// Close database
		database.close();

		return images;
	}

	public void saveImageMap(String images) {
		// Select trip table
		selectTable("merciTable");

		// Add values under corresponding key
		database.put("DB_IMAGE_MAP", images);

		// Close database
		database.close();
	}

	// Server Defined Content - END


	// APP PARAMs - START

	public void setStaticSkin(String val) {
		preferences.setStringPref("APP_PARAM_STATIC_SKIN", val);
	}

	public String getStaticSkin() {
		// Returns "" when no skin was set.
		return (preferences.getStringPref("APP_PARAM_STATIC_SKIN"));
	}

	public void setLocBasedDynamicBackground(String val) {
		preferences.setStringPref("APP_PARAM_LOC_BASED_DYNAMIC_BACKGROUND",
				val);
	}

	public String getLocBasedDynamicBackground() {
		return (preferences.getStringPref("APP_PARAM_LOC_BASED_DYNAMIC_BACKGROUND"));
	}

	// APP PARAMs - END

	public String getSsciBoardingPass() {
		// Select trip table
		selectTable("merciTable");

		String boardings = null;

		// Fetch boarding passes
		try {
			// saveSsciBoardingPass stores raw text and saveSsciBoardingPassList stores a parsed
			// list under this same key, so the read returns whichever was written last.
			boardings = database.get("DB_SSCI_BOARDINGPASS");
		} catch (PluginException e) {
			Timber.e(e, String.valueOf(e));
		}

		// Close database
		database.close();

		return boardings;
	}

	public void saveSsciBoardingPass(String value) {
		// Select trip table
		selectTable("merciTable");

		// Add values under corresponding key
		database.put("DB_SSCI_BOARDINGPASS", value);

		// Close database
		database.close();
	}

	public void saveSsciBoardingPassList(String boardingpasses) {
		// Select trip table
		selectTable("merciTable");

		// Parsed into FlightID objects and written back as a JSON list under the same key that
		// saveSsciBoardingPass uses.
		ArrayList<FlightID> userBoardingPass = JsonParser.parseBoardingPasses(boardingpasses, context);

		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<FlightID>>() {
		}.getType();

		String jsonBoardingPassList = gson.toJson(userBoardingPass, type);

		// Add values under corresponding key
		database.put("DB_SSCI_BOARDINGPASS", jsonBoardingPassList);

		// Close database
		database.close();
	}

	public void saveSearchDx(String searchDx) {
		// Select trip table
		selectTable("merciTable");

		// Add values under corresponding key
		database.put("DB_SEARCH_DX", searchDx);

		// Close database
		database.close();
	}

	public void saveSearchManagement(String searchManagement) {
		// Select trip table
		selectTable("merciTable");

		// Add values under corresponding key
		database.put("DB_SEARCH_MANAGEMENT", searchManagement);

		// Close database
		database.close();
	}

	public String getSearchManagement() {
		// Select trip table
		selectTable("merciTable");

		String searchManagement = null;

		// Fetch search management

		try {
			// Returns null if the read throws.
			searchManagement = database.get("DB_SEARCH_MANAGEMENT");

		} catch (PluginException e) {

			Timber.e(e, String.valueOf(e));
		}

		// Close database
		database.close();

		return searchManagement;
	}

	public String getSearchDx() {
		// Select trip table
		selectTable("merciTable");

		String searchDx = null;

		// Fetch search DX
		try {
			searchDx = database.get("DB_SEARCH_DX");
		} catch (PluginException e) {
			Timber.e(e, String.valueOf(e));
		}

		// Close database
		database.close();

		return searchDx;
	}

	public void saveGetTripDx(String getTripDx) {
		// Select trip table
		selectTable("merciTable");

		// Add values under corresponding key
		database.put("DB_GETTRIP_DX", getTripDx);

		// Close database
		database.close();
	}

	public String getGetTripDx() {
		// Select trip table
		selectTable("merciTable");

		String getTripDx = null;

		// Fetch get trip DX
		try {
			// Returns null if the read throws.
			getTripDx = database.get("DB_GETTRIP_DX");
		} catch (PluginException e) {
			Timber.e(e, String.valueOf(e));
		}

		// Close database
		database.close();

		return getTripDx;
	}

	public void setLocalNotificationEnabled(boolean shouldShowNotification) {
		preferences.setBooleanPref("pref_local_notification",
				shouldShowNotification);
	}

	public boolean isLocalNotificationEnabled() {
		// An unset key reads as true, so notifications are on by default; clearLocalNotification
		// removes the key and brings back that default rather than storing false.
		return preferences.getBooleanPrefOr(
				"pref_local_notification",
				true);
	}

	public void clearLocalNotification() {
		preferences.removePref("pref_local_notification");
	}

	public void setMarketingPromotionEnabled(boolean shouldShowMarketingPromotion) {
		preferences.setBooleanPref("pref_marketing_promotion",
				shouldShowMarketingPromotion);
	}

	public boolean isMarketingPromotionEnabled() {
		// Same default-true rule as local notifications, restored by clearMarketingPromotion.
		return preferences.getBooleanPrefOr(
				"pref_marketing_promotion",
				true);
	}

	public void clearMarketingPromotion() {
		preferences.removePref("pref_marketing_promotion");
	}

	public void setCalendarAccessDisplay(boolean shouldDisplayCalendarAccess) {
		preferences.setBooleanPref("pref_should_display_calendar_access",
				shouldDisplayCalendarAccess);
	}

	public boolean shouldDisplayCalendarAccess() {
		// Reads true until false is stored.
		return preferences.getBooleanPrefOr(
				"pref_should_display_calendar_access",
				true);
	}

	public String getAppLaunchParams() {
		// Only read in this class; gives "" when nothing is stored.
		return preferences.getStringPref("APP_LAUNCH_PARAMS");
	}

	public void appendFlightStatus(String pFlightStatus) {
		// Select trip table
		selectTable("merciTable");

		try {
			String flightStatus = database.get("DB_FLIGHT_STATUS");

			JSONArray jsonarray;
			// An empty stored value starts the list with the whole incoming array; otherwise only
			// the incoming array's first element is appended. For example, stored [A] with
			// incoming [B, C] gives [A, B].
			if (flightStatus.isEmpty()) {
				jsonarray = new JSONArray(pFlightStatus);
			} else {
				jsonarray = new JSONArray(flightStatus);
				JSONArray incomingJsonArr = new JSONArray(pFlightStatus);
				jsonarray.put(incomingJsonArr.getJSONObject(0));
			}

			database.put("DB_FLIGHT_STATUS", jsonarray.toString());
		} catch (PluginException | JSONException e) {
			Timber.e(e);
		}

		// Close database
		database.close();
	}

	public void clearFlightStatus() {
		selectTable("merciTable");

		// Storing "" makes the next appendFlightStatus start a fresh list.
		database.put("DB_FLIGHT_STATUS", "");

		// Close database
		database.close();
	}

	public String getFlightStatus() {
		selectTable("merciTable");

		String flightStatusString = null;
		try {
			// Returns null if the read throws.
			flightStatusString = database.get("DB_FLIGHT_STATUS");
		} catch (PluginException e) {
			Timber.e(e);
		}

		// Close database
		database.close();

		return (flightStatusString);
	}

	public void setProfileImageVersion(String imageVersion) {
		preferences.setStringPref("PROFILE_IMAGE_VERSION", imageVersion);
	}

	public String getProfileImageVersion() {
		return (preferences.getStringPref("PROFILE_IMAGE_VERSION"));
	}

	public void saveCreditCard(NotificationObject noobj) {
		// The LinkedHashMap keeps the columns in order, URL first and then formatted expiry, and
		// getCreditCards reads them back by that position.
		Map<String, String> values = new LinkedHashMap<>();
		values.put("CARD_URL", noobj.getCardUrl());
		values.put("CARD_EXPIRY",
				dateFormat.format(noobj.getCardExpiry()));

		database.insertRow(values);
	}

	public List<NotificationObject> getCreditCards() {
		List<NotificationObject> creditCards = new ArrayList<>();

		List<List<String>> creditCardValues = database.getAllRows();

		for (List<String> values : creditCardValues) {
			try {
				// Rows with fewer than two values are skipped; a row whose expiry text doesn't
				// match the pattern is logged and skipped, so one bad row doesn't stop the rest.
				if (values.size() >= 2) {
					NotificationObject noobj = new NotificationObject(values.get(0),
							dateFormat.parse(values.get(1)));

					creditCards.add(noobj);
				}
			} catch (ParseException e) {
				Timber.e(e);
			}
		}

		return creditCards;
	}

	public void deleteCreditCards(List<NotificationObject> noObjList) {
		for (NotificationObject noobj : noObjList) {
			// Rows are addressed by card URL alone.
			database.deleteRow(noobj.getCardUrl());
		}
	}

	public void saveCustomCard(String key, String value) {
		selectTable("DB_CUSTOM_CARDS");
		database.put(key, value);

		// The key is also added to a preference list so removeCustomCards can find the stored
		// cards; a key saved twice is listed twice.
		ArrayList<String> storedKeysList = preferences.getStringList(
				"STORED_CUSTOM_CARDS_LIST");
		storedKeysList.add(key);
		preferences.setStringList("STORED_CUSTOM_CARDS_LIST", storedKeysList);

		database.close();
	}

	public String getCustomCard(String key) {
		selectTable("DB_CUSTOM_CARDS");

		// "" is returned only if the read throws.
		String card = "";
		try {
			card = database.get(key);
		} catch (PluginException e) {
			Timber.e(e);
		}

		database.close();

		return card;
	}

	public void removeCustomCards(Set<String> ignoreList) {
		selectTable("DB_CUSTOM_CARDS");

		ArrayList<String> storedKeysList = preferences.getStringList(
				"STORED_CUSTOM_CARDS_LIST");

		// Each listed key that is not in ignoreList is removed from the custom card table.
		for (String key : storedKeysList) {
			if (!ignoreList.contains(key)) {
				database.remove(key, "DB_CUSTOM_CARDS");
			}
		}

		database.close();
	}

	public void setAppRatingShowTime(long time) {
		preferences.setLongPref("DB_APP_RATING_SHOW_TIME", time);
	}

	public long getAppRatingShowTime() {
		// Gives -1 when no time was ever stored.
		return (preferences.getLongPref("DB_APP_RATING_SHOW_TIME", -1L));
	}

	public void setBgLastModified(long time) {
		preferences.setLongPref("DHP_BG_EXTERNAL_LAST_MODIFIED", time);
	}

	public long getBgLastModified() {
		// Gives -1 when no time was ever stored.
		return (preferences.getLongPref("DHP_BG_EXTERNAL_LAST_MODIFIED", -1L));
	}

	public static String readJson(String path, Context context) {
		return AppUtils.getInstance().loadAssetFile(context, path);
	}

	/**
	 * The home document under key: the one read this run, else the bundled "home/<key>.json",
	 * which is then kept in the cache.
	 */
	public static String getHomeData(Map<String, String> cache, String key) {
		// Uses containsKey rather than a null check, so even a null load is kept and each key is
		// read from assets at most once per map.
		if (!cache.containsKey(key)) {
			cache.put(key, AppUtils.getInstance().loadAssetFile(AppController.getAppContext(), "home/" + key + ".json"));
		}
		return cache.get(key);
	}

	/**
	 * Forgets the server defined content, so that the next start loads it again.
	 */
	public void clearCache() {
		// The version is blanked in the first step, so hasDynamicResources returns false
		// afterwards.
		clearDynamicResources();
		clearSiteParams();
	}

	/**
	 * The preference under which the time of the language's last configuration load is kept.
	 */
	public static String getLastCacheTimeKey(String language, Context context) {
		// The context is not used; "en" gives "LAST_CACHE_TIME_en".
		return "LAST_CACHE_TIME_" + language;
	}

	public void setDynamicResourceType(String type) {
		// Only a setter exists in this class; a null type throws in setStringPref.
		preferences.setStringPref("DYNAMIC_RESOURCE_TYPE", type);
	}

	public String getExternalLinksJson() {
		return AppUtils.getInstance().loadAssetFile(context, "www/externalLinks.json");
	}
}
