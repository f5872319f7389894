/*
 * Carries the locale data taken from the app's resources as four plain strings, each written and
 * read through a matching setter and getter with no checks or conversion.
 */
package com.dalrotia.merci.app.locale;

/**
 * The raw country and language lists with the default codes from the app's resources.
 */
public class LocaleResult {
    /**
     * Kept as the raw text; nothing here parses the list.
     */
    private String countryList;
    private String languageList;
    /**
     * Null until its setter runs; nothing in this class supplies a default when a value is
     * missing.
     */
    private String defaultLanguage;
    private String defaultCountryCode;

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

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }

    public void setDefaultCountryCode(String defaultCountryCode) {
        this.defaultCountryCode = defaultCountryCode;
    }
}
