/*
 * Carries one passenger type and its count as text. SearchFragment's rows step the count in place,
 * and SearchStateHelper sums the ADT counts.
 */
package com.dalrotia.merci.app.search.model;

/**
 * A passenger type (e.g. "ADT") with its count, a numeric string such as "1".
 */
public class PaxTypeObject {
    private String paxType;
    /**
     * Kept as a string, so callers convert it with AppUtils.toInt before doing arithmetic on it.
     */
    private String paxTypeCount;
    private String allowedForPrimary;

    public String getPaxType() {
        return paxType;
    }

    public void setPaxType(String paxType) {
        this.paxType = paxType;
    }

    public String getPaxTypeCount() {
        return paxTypeCount;
    }

    public void setPaxTypeCount(String paxTypeCount) {
        this.paxTypeCount = paxTypeCount;
    }

    public String getAllowedForPrimary() {
        return allowedForPrimary;
    }

    public void setAllowedForPrimary(String allowedForPrimary) {
        this.allowedForPrimary = allowedForPrimary;
    }
}
