/*
 * Reports whether a drawable resource exists for a flight's arrival airport, returning the marker
 * strings "drawableExists" or "drawableDoesNotExist". For a FlightInfo with no such drawable, it
 * falls back to a route-keyed map held by the shared instance. Until setTranslations supplies a
 * non-empty map, route lookups can only return a marker.
 */
package com.dalrotia.merci.app.cache;

import android.content.Context;
import android.text.TextUtils;

import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.trip.button.FlightInfo;
import com.dalrotia.merci.app.utilities.AppUtils;

import java.util.HashMap;
import java.util.Locale;

public class DrawableResolver {

    private static DrawableResolver instance = new DrawableResolver();
    private HashMap<String, String> translations;

    private DrawableResolver() {
        this.translations = new HashMap<>();
    }

    public static DrawableResolver getInstance() {
        return instance;
    }

    public String getRouteDrawableStatus(Context context, FlightInfo flightInfo) {
        // The key is the departure and arrival cities upper-cased and joined by "###". For
        // example, Sofia and Paris give "SOFIA###PARIS".
        String routeKey = flightInfo.getDepartureCity().toUpperCase() + "###" + flightInfo.getArrivalCity().
                toUpperCase();

        if (AppUtils.getDrawableByName(flightInfo.getArrivalAirportCode().toLowerCase(Locale.ROOT), context) != null) {
            return "drawableExists";
        } else if (translations != null && !this.translations.isEmpty()) {
            return lookupDrawable(routeKey);
        } else {
            return "drawableDoesNotExist";
        }
    }

    public String getArrivalDrawableStatus(Context context, FlightID flightIdentifier) {

        if (AppUtils.getDrawableByName(flightIdentifier.getArrivalLocationIATA().toLowerCase(Locale.ROOT), context) != null) {
            return "drawableExists";
        } else {
            return "drawableDoesNotExist";
        }
    }

    private String lookupDrawable(String routeKey) {
        if (!TextUtils.isEmpty(this.translations.get(routeKey))) {
            return this.translations.get(routeKey);
        } else {
            return "drawableDoesNotExist";
        }
    }

    public void setTranslations(HashMap<String, String> translations) {
        this.translations = translations;
    }

}
