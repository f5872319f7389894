/*
 * Holds one cabin class as parsed from the cabin class JSON; SearchFragment lists the names in a
 * spinner and stores the chosen object on the search.
 */
package com.dalrotia.merci.app.search.model;

/**
 * A cabin class: its code and display name, and its row in the cabin class list.
 */
public class CabinClassObject {
    private String cabinCode;
    private String cabinClassName;
    private int indexOfSelected;

    public String getCabinCode() {
        return cabinCode;
    }

    public void setCabinCode(String cabinCode) {
        this.cabinCode = cabinCode;
    }

    public String getCabinClassName() {
        return cabinClassName;
    }

    public void setCabinClassName(String cabinClassName) {
        this.cabinClassName = cabinClassName;
    }

    public void setIndexOfSelected(int indexOfSelected) {
        this.indexOfSelected = indexOfSelected;
    }
}
