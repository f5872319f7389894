package com.dalrotia.merci.app.service;

import android.content.Context;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.search.model.SearchPageObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import bg.air.mobile.R;

/**
 * Builds the requests to the airline's services and those of the booking site's older, non-DX
 * flow. Each request carries its target URL under REQ_URL and its parameters under REQ_PARAMS, as
 * RequestBuilder's do.
 */
public class LoginRequestFactory {
	private static final LoginRequestFactory instance = new LoginRequestFactory();

	public static LoginRequestFactory getInstance() {
		return instance;
	}

	public String getServiceUrl(Context context, String service) {
		return AppController.serviceUrl + "/" + service;
	}

	public Map<String, Object> buildLoginRequest(String user, String password, Context context) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("USER_ID", user);
		params.put("PASSWORD", password);
		params.put("LANGUAGE", AppController.languageCode);
		params.put("COUNTRY_SITE", AppController.countryCode);
		Map<String, Object> request = new HashMap<>();
		request.put("REQ_URL", getServiceUrl(context, "login"));
		request.put("REQ_PARAMS", params);
		return request;
	}

	/**
	 * The search's trip type, airports and dates (yyyyMMdd followed by "0000").
	 */
	public void addSearchFields(SearchPageObject searchPageObject, HashMap<String, String> params) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
		params.put("TRIP_TYPE", searchPageObject.getTripType());
		params.put("B_LOCATION_1", searchPageObject.getDepartureAirportCode());
		params.put("E_LOCATION_1", searchPageObject.getReturnAirportCode());
		params.put("B_DATE_1", day.format(searchPageObject.getDepTime()) + "0000");
		params.put("B_DATE_2", day.format(searchPageObject.getArrTime()) + "0000");
	}

	public Map<String, Object> buildFlightScheduleRequest(Context context, SearchPageObject searchPageObject) {
		HashMap<String, String> params = new HashMap<>();
		addSearchFields(searchPageObject, params);
		params.put("EMBEDDED_TRANSACTION", "TimeTable");
		Map<String, Object> request = new HashMap<>();
		request.put("REQ_URL", context.getString(R.string.protocol) + "://" + context.getString(R.string.host)
				+ "/plnext/" + context.getString(R.string.siteName) + "/Override.action");
		request.put("REQ_PARAMS", params);
		return request;
	}
}
