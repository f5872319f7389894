/*
 * Turns app events into Firebase Analytics calls through one shared instance, whose
 * FirebaseAnalytics handle init must set before logEvent, setUserProperty or trackBatchEvents
 * runs, since each of them uses that handle. logEvent picks a Bundle builder by event name, casts
 * the payload to the type that builder needs, and logs the result under a standard Firebase event
 * name. Unknown names are ignored. trackBatchEvents instead reads a JSON object whose keys are
 * event names and whose values are flattened into Bundles, with arrays of objects becoming lists
 * of nested Bundles.
 */
package com.dalrotia.merci.app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalrotia.merci.app.Localizer;
import com.dalrotia.merci.app.analytics.model.PaymentConfirmation;
import com.dalrotia.merci.app.model2.FlightOption;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

	/**
	 * Created eagerly, and the constructor is private, so getInstance is the only way to reach the
	 * tracker.
	 */
	private static AnalyticsTracker instance = new AnalyticsTracker();
	/**
	 * Null until init runs.
	 */
	private FirebaseAnalytics firebaseAnalytics;
	
	public static AnalyticsTracker getInstance() {
		return instance;
	}
	
	private AnalyticsTracker() {
	}
	
	/**
	 * Must be called before any logging method, because those methods would otherwise dereference
	 * a null handle and throw NullPointerException.
	 */
	public void init(Context context, String trackerName) {
	    firebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	/**
	 * The payload's runtime type must match its case: FlightOption for the two click events,
	 * SearchPageObject for NEW_SEARCH, JSONObject for the card events and PaymentConfirmation for
	 * paymentConfirmation. A mismatch throws ClassCastException. Matching is case-sensitive, and a
	 * null eventName throws NullPointerException from the switch.
	 */
	public void logEvent(String eventName, Object data) {
		Bundle bundle;
		switch(eventName) {
			// Home and menu clicks share one builder and one Firebase event, and differ only in
			// the content_type value.
			case "HOME_CLICK":
				bundle = buildMenuBundle((FlightOption) data, "HomePageButton");
				firebaseAnalytics.logEvent("select_content", bundle);
				break;
			case "MENU_CLICK":
				bundle = buildMenuBundle((FlightOption) data, "MenuButton");
				firebaseAnalytics.logEvent("select_content", bundle);
				break;
			case "NEW_SEARCH":
				bundle = buildSearchBundle((SearchPageObject) data);
				firebaseAnalytics.logEvent("search", bundle);
			    break;
			case "CARD_VIEW":
				bundle = buildCardBundle((JSONObject) data);
				firebaseAnalytics.logEvent("view_item", bundle);
				break;
			case "CARD_ACTION":
				bundle = buildCardActionBundle((JSONObject) data);
				firebaseAnalytics.logEvent("select_content", bundle);
				break;
			case "paymentConfirmation" :
                bundle = buildPurchaseBundle((PaymentConfirmation) data);
                firebaseAnalytics.logEvent("ecommerce_purchase", bundle);
				break;
			default:
				break;
		}
	}

	public void setUserProperty(String propertyName, String propertyValue) {
		firebaseAnalytics.setUserProperty(propertyName, propertyValue);
	}

	/**
	 * Keys missing from data become empty strings, because optString returns "" for absent keys.
	 * The int that CardJsonBuilder.putLocationId stores is read back as text, so 3 becomes "3".
	 */
	private Bundle buildCardBundle(JSONObject data) {
		Bundle bundle = new Bundle();
		bundle.putString("item_id", data.optString("cardId"));
		bundle.putString("item_name", data.optString("cardTitle"));
		bundle.putString("item_category", data.optString("cardCategory"));
		bundle.putString("item_location_id", data.optString("cardLocationId"));
		return bundle;
	}
	
	/**
	 * Has the same keys as buildCardBundle plus content_type, which matches what
	 * CardJsonBuilder.buildLocatedCard writes.
	 */
	private Bundle buildCardActionBundle(JSONObject data) {
		Bundle bundle = new Bundle();
		bundle.putString("content_type", data.optString("contentType"));
		bundle.putString("item_id", data.optString("cardId"));
		bundle.putString("item_name", data.optString("cardTitle"));
		bundle.putString("item_category", data.optString("cardCategory"));
		bundle.putString("item_location_id", data.optString("cardLocationId"));
		return bundle;
	}

	/**
	 * item_id is the category name from CardJsonBuilder, which is empty for an option code it does
	 * not recognise.
	 */
	private Bundle buildMenuBundle(FlightOption flightOption, String contentType) {
		Bundle bundle = new Bundle();
		bundle.putString("item_id", CardJsonBuilder.toCategoryName(flightOption));
		bundle.putString("item_name", flightOption.getName());
		bundle.putString("content_type", contentType);
		return bundle;
	}

	private Bundle buildSearchBundle(SearchPageObject searchPage) {

		Bundle bundle = new Bundle();
		bundle.putString("origin", searchPage.getDepartureAirportCode());
        bundle.putString("destination", searchPage.getReturnAirportCode());
		bundle.putString("start_date", formatDate(searchPage.getDepTime()));

		// Only trip type "O", compared ignoring case, leaves out end_date. Every other trip type
		// gets it from the arrival time.
		if (!searchPage.getTripType().equalsIgnoreCase("O")) {
			bundle.putString("end_date", formatDate(searchPage.getArrTime()));
		}

		// The int passenger total is widened to long for putLong.
		bundle.putLong("number_of_passengers", CardJsonBuilder.countPassengers(searchPage));
		bundle.putString("travel_class", searchPage.getCabinClassObject().getCabinCode());
		bundle.putString("search_term", buildSearchTerm(searchPage));
		return bundle;
	}

	/**
	 * Fields are joined by dashes in a fixed order: flex flag, trip code, route, departure date,
	 * return date, relative date. With flex off, trip "R" and codes AAA and BBB, the result is
	 * "flight-NO:0-RT-AAA-BBB-<dep>-<ret>-<diff>". Trip types other than O and R are written as
	 * CP.
	 */
	private String buildSearchTerm(SearchPageObject searchPage) {
	    StringBuilder term = new StringBuilder();
		term.append("flight-");
		if(searchPage.isFlexDateEnabled()) {
			term.append("YES:");
			term.append(Localizer.getString("dateRangeChkboxValue"));
			term.append("-");
		} else {
			term.append("NO:0-");
		}
		if(searchPage.getTripType().equalsIgnoreCase("O")) {
			term.append("OW-");
		} else if(searchPage.getTripType().equalsIgnoreCase("R")) {
			term.append("RT-");
		} else {
			term.append("CP-");
		}
		term.append(searchPage.getDepartureAirportCode());
		term.append("-");
		term.append(searchPage.getReturnAirportCode());
		term.append("-");
		term.append(formatDate(searchPage.getDepTime()));
		term.append("-");
		if(!searchPage.getTripType().equalsIgnoreCase("O")) {
			term.append(formatDate(searchPage.getArrTime()));
			term.append("-");
		} else {
			// A one-way trip writes "0" where the return date would go, so every term has the same
			// number of fields.
			term.append("0-");		
		}
		term.append(formatRelativeDate(searchPage.getDepTime()));
		return term.toString();
	}

	/**
	 * The formatter uses the device's default time zone. Locale.UK keeps the digits and the
	 * yyyy-MM-dd layout the same whatever the device locale.
	 */
	public String formatDate(long date) {
		Date departDate = new Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
		return sdf.format(departDate);
	}

	/**
	 * Compares departure with the current time and returns whatever string
	 * AppUtils.getDateDifference produces.
	 */
	private String formatRelativeDate(long date) {
		return AppUtils.getDateDifference(new Date(date), new Date(System.currentTimeMillis())) ;
	}
	
	public void attachActivity(Activity activity) {
	}

	public void attachContext(Context context) {
	}

	public String getTrackerName() {
		return null;
	}

    /**
     * Payment confirmation bundle
     */
	private Bundle buildPurchaseBundle(PaymentConfirmation paymentConfirmation) {

		Bundle bundle = new Bundle();
		bundle.putString("origin", paymentConfirmation.origin);
		bundle.putString("destination", paymentConfirmation.destination);
		bundle.putString("start_date", paymentConfirmation.startDate);
		bundle.putString("end_date", paymentConfirmation.endDate);
		bundle.putString("currency", paymentConfirmation.currency);
		bundle.putString("quantity", paymentConfirmation.quantity);
		bundle.putString("tax", paymentConfirmation.tax);
		bundle.putString("number_of_passengers", paymentConfirmation.numberOfPassengers);
		bundle.putString("transaction_id", paymentConfirmation.transactionId);
		bundle.putString("shipping", paymentConfirmation.shipping);
		bundle.putString("payment_method", paymentConfirmation.paymentMethod);
		// value is the only field stored as a number; every other field is stored as a string.
		bundle.putDouble("value", paymentConfirmation.value);


		return bundle;
	}


	/**
	 * For example, {"ev":{"a":1,"items":[{"b":"x"}]}} logs event "ev" with int a=1 and items as a
	 * list holding one Bundle with b="x". Any JSONException, including malformed JSON, stops the
	 * remaining events and is only logged. Events already sent stay sent.
	 */
	public void trackBatchEvents(String json) {
		try {
			JSONObject analyticsDataJsonObj = new JSONObject(json);
			JSONArray mapNames = analyticsDataJsonObj.names();
			// names() returns null for an empty object, which is why the loop checks for null.
			for (int i=0; mapNames != null && i<mapNames.length(); i++) {
				String mapName = mapNames.getString(i);
				JSONObject mapData = analyticsDataJsonObj.getJSONObject(mapName);
				JSONArray entryNames = mapData.names();
				Bundle bundle = new Bundle();
				putJsonFields(mapData, entryNames, bundle);
				firebaseAnalytics.logEvent(mapName, bundle);
			}
		} catch (JSONException e) {
			Timber.e(e);
		}
	}

	private void putJsonFields(JSONObject jsonObject, JSONArray entryNames, Bundle bundle) throws JSONException {
		for (int j = 0; entryNames != null && j < entryNames.length(); j++) {
			String entryName = entryNames.getString(j);
			Object entryValue = jsonObject.get(entryName);
			// Only arrays are nested. A nested object falls through to putTypedValue and is stored
			// as its JSON text.
			if (entryValue instanceof JSONArray) {
				ArrayList<Bundle> parcelableList = new ArrayList<Bundle>();
				putJsonArray(parcelableList, jsonObject.getJSONArray(entryName));
				bundle.putParcelableArrayList(entryName, parcelableList);
			} else {
				putTypedValue(entryName, entryValue, bundle);
			}
		}
	}

	/**
	 * Every element must be a JSON object. A primitive element throws JSONException, which aborts
	 * the whole batch. Values inside elements are stored flat, so a deeper array becomes a string.
	 */
	private void putJsonArray(ArrayList<Bundle> parcelableList, JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			Bundle mapBundle = new Bundle();
			JSONObject mapObj = jsonArray.getJSONObject(i);
			JSONArray entryNames = mapObj.names();
			for (int m=0; entryNames != null && m<entryNames.length(); m++) {
				String entryName = entryNames.getString(m);
				Object entryValue = mapObj.get(entryName);
				putTypedValue(entryName, entryValue, mapBundle);
			}
			parcelableList.add(mapBundle);
		}
	}

	/**
	 * org.json gives whole numbers as Integer or Long and decimals as Double. Strings, booleans
	 * and JSONObject.NULL fall to toString, so null is stored as "null".
	 */
	private void putTypedValue(String entryName, Object entryValue, Bundle bundle) {
		if (entryValue instanceof Integer) {
			bundle.putInt(entryName, (Integer)entryValue);
		} else if (entryValue instanceof Long) {
			bundle.putLong(entryName, (Long)entryValue);
		} else if (entryValue instanceof Double) {
			bundle.putDouble(entryName, (Double)entryValue);
		} else {
			bundle.putString(entryName, entryValue.toString());
		}
	}
	
}
