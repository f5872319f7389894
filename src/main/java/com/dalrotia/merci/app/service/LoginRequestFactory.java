/*
 * Assembles request maps for the booking backend. Every builder returns REQ_URL plus REQ_PARAMS,
 * and the market page parser also adds REQ_TYPE and BODY_DATA. Service URLs are
 * AppController.serviceUrl followed by the service name. addSearchFields is the shared step that
 * turns a SearchPageObject into trip type, airport and date fields for the market URL, the market
 * parameters and the timetable request. A single instance is created eagerly and reused.
 */
package com.dalrotia.merci.app.service;

import android.content.Context;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.web.PageHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import bg.air.mobile.R;
import logging.core.AppLogger;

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
        // For example, "config" gives serviceUrl followed by "/config", to which
        // LanguageLoaderTask appends ?language=.
        return AppController.serviceUrl + "/" + service;
    }

    public Map<String, Object> buildLoginRequest(String user, String password, Context context) {
        // The credentials, together with the current language and country site, go in as plain
        // parameters of the request map.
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
     * The booking request of a search outside the DX and market flows.
     */
    public Map<String, Object> getSearchParams(Context context, SearchPageObject searchPageObject) {
        return RequestBuilder.instance.buildSearchParams(context, searchPageObject, null);
    }

    /**
     * The market service's URL, asking for the search's route and dates.
     */
    public String getMarketUrl(SearchPageObject searchPageObject, Context context) {
        HashMap<String, String> fields = new HashMap<>();
        // The same search fields that getMarketParams puts in the body are repeated here in the
        // query string.
        addSearchFields(searchPageObject, fields);
        return getServiceUrl(context, "market") + "?" + PageHelper.buildQueryString(fields);
    }

    /**
     * The market availability request: the search's fields, the host's extra fields and the market.
     */
    public Map<String, Object> getMarketParams(SearchPageObject searchPageObject, HashMap<String, String> extraParams,
            String marketCode, Context context) {
        // The extra parameters are copied, so the caller's map is untouched. The search fields and
        // MARKET are put afterwards, so they win over extra entries with the same key.
        HashMap<String, String> params = new HashMap<>(extraParams);
        addSearchFields(searchPageObject, params);
        params.put("MARKET", marketCode);
        Map<String, Object> request = new HashMap<>();
        request.put("REQ_URL", getMarketUrl(searchPageObject, context));
        request.put("REQ_PARAMS", params);
        return request;
    }

    /**
     * The request that the market page asks for: {"url", "type": GET, POST_BODY or POST, "body",
     * "params": {...}}.
     */
    public Map<String, Object> parseMarketRequest(Context context, String json) {
        Map<String, Object> request = new HashMap<>();
        try {
            JSONObject page = new JSONObject(json);
            // url and type are required: getString throws when either is missing, and the map then
            // holds only what was put before the failure. body defaults to "" and params to an
            // empty map.
            request.put("REQ_URL", page.getString("url"));
            request.put("REQ_TYPE", page.getString("type"));
            request.put("BODY_DATA", page.optString("body"));
            request.put("REQ_PARAMS", new Gson().fromJson(page.optString("params", "{}"),
                    new TypeToken<HashMap<String, String>>() {}.getType()));
        } catch (JSONException e) {
            // The error is logged, not thrown, so callers always get a map, possibly an empty one.
            AppLogger.logError(e, String.valueOf(e));
        }
        return request;
    }

    /**
     * The booking request that a market availability answer ({"url", "params"}) leads to; empty
     * when the answer offers none.
     */
    public Map<String, Object> parseMarketAvailability(String response, Context context) {
        HashMap<String, Object> request = RequestBuilder.instance.parseRequestJson(response, context);
        // Callers never see null, because a null from RequestBuilder becomes an empty map.
        return request == null ? new HashMap<>() : request;
    }

    /**
     * The search's trip type, airports and dates (yyyyMMdd followed by "0000").
     */
    public void addSearchFields(SearchPageObject searchPageObject, HashMap<String, String> params) {
        // A new formatter is made on each call, so no SimpleDateFormat is shared between calls.
        // The English locale gives ASCII digits, and the default time zone decides the day. Each
        // date is twelve characters, and B_DATE_2 is sent even for a one-way trip.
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
        // The URL is pieced together from the protocol, host and siteName string resources, with
        // the path /plnext/ followed by the site name and Override.action; the search fields
        // travel as its parameters.
        request.put("REQ_URL", context.getString(R.string.protocol) + "://" + context.getString(R.string.host)
                + "/plnext/" + context.getString(R.string.siteName) + "/Override.action");
        request.put("REQ_PARAMS", params);
        return request;
    }
}
