/*
 * Holds the locale screen's state that is handed to LocaleView.onSelectionChanged: both lists as
 * JSON text and both selections as JSONObject instances. Every setter stores the reference it is
 * given, so changing a stored JSONObject later changes what the model returns.
 */
package com.dalrotia.merci.app.locale;

import org.json.JSONObject;

/**
 * The lists as {"array":[...]} documents and the current selections: the language as
 * languageCode/languageName, the country as countryCodeSelected/countryNameSelected.
 */
public class LocaleViewModel {
    private String countryList;
    private String languageList;
    /**
     * Null until setLanguageSelection runs; the object is shared with the caller, not copied.
     */
    private JSONObject languageSelection;
    private JSONObject countrySelection;

    public String getCountryList() {
        return countryList;
    }

    public void setCountryList(String countryList) {
        this.countryList = countryList;
    }

    public String getLanguageList() {
        return languageList;
    }

    public void setLanguageList(String languageList) {
        this.languageList = languageList;
    }

    public JSONObject getLanguageSelection() {
        return languageSelection;
    }

    public void setLanguageSelection(JSONObject languageSelection) {
        this.languageSelection = languageSelection;
    }

    public JSONObject getCountrySelection() {
        return countrySelection;
    }

    public void setCountrySelection(JSONObject countrySelection) {
        this.countrySelection = countrySelection;
    }
}
