/*
 * Holds one nearby-airport suggestion as plain strings: its code, name, distance and the two unit
 * fields. It is filled through setters after the no-argument constructor; only the code has a
 * getter.
 */
package com.dalrotia.mobile.autocompletelibrary.model;

/**
 * A nearby airport offered as a suggestion, with its distance (e.g. "12") and unit ("km" or "mi").
 */
public class AirportSuggestion {
    private String code;
    private String name;
    private String distance;
    /** The distance mode asked for, e.g. "kms" or "mi". */
    private String distanceType;
    private String distanceUnit;

    public AirportSuggestion() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistanceType(String distanceType) {
        this.distanceType = distanceType;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }
}
