/*
 * Reads the two maps held in AppController by key, with several method names leading to each of
 * the two lookups, and flattens a JSON object into the same String-to-String form. The maps must
 * exist, so AppController.onCreate has to have run first.
 */
package com.dalrotia.merci.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the current language's site parameters and string labels, as loaded into
 * AppController. A missing key gives "".
 */
public final class Localizer {
    private Localizer() {
    }

    /**
     * Throws NullPointerException if AppController.onCreate has not yet created the map.
     */
    public static String getValue(String key) {
        return valueOf(AppController.siteParameters.get(key));
    }

    public static String get(String key) { return getValue(key); }

    public static String getSiteParameter(String key) { return getValue(key); }

    public static String getString(String key) {
        return valueOf(AppController.stringLabels.get(key));
    }

    public static String getLocalizedString(String key) { return getString(key); }

    public static String getLocalizedText(String key) { return getString(key); }

    public static String getConfigValue(String key) { return getValue(key); }

    private static String valueOf(String value) {
        return value != null ? value : "";
    }

    /**
     * The object's members as text; a value that is no string keeps its JSON form.
     */
    public static HashMap<String, String> toMap(JsonObject json) {
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            // {"a":"x","b":2,"c":[1]} gives a=x, b=2 and c=[1]; a JSON null is no primitive and
            // becomes the text "null".
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}
