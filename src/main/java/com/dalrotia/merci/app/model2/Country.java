/*
 * Adds no fields to CodeName; it only gives the pair a country type and nests the lookup-key enum.
 */
package com.dalrotia.merci.app.model2;

/**
 * A country: its code (e.g. "FR") and its name.
 */
public class Country extends CodeName {

    /** Which value a country is looked up by: its country code or its dialling code. */
    public enum CountryCodeType {
        COUNTRY_CODE, NUMBER_CODE
    }
}
