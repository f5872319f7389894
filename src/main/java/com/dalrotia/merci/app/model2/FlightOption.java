/*
 * Holds one parsed row of the options array; the parser fills it through setters, and the drawer
 * and home screens read it back. getName and getTitle both return the same label field, so setting
 * the label changes both. Every field starts null or 0 until its setter runs.
 */
package com.dalrotia.merci.app.model2;

/**
 * One menu button, parsed from a row of the home options array (see JsonParser.parseFlightOptionsH):
 * label at index 1, code at 3, sort order at 4, and the extra columns at 5, 7, 9 and 11.
 */
public class FlightOption {
    /** The row's label, shown as the button title and reported as its analytics name. */
    private String label;
    private String code;
    /**
     * Defaults to 0 until setSortOrder runs.
     */
    private int sortOrder;
    /** Column 5: the details JSON, e.g. {"image":"img_home_bookaflight"}. */
    private String detailsJson;
    /** Column 7: the button id that the dynamic home button list refers to. */
    private String buttonId;
    private String column9;
    private String column11;

    public FlightOption() {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the same field as getTitle, the value given to setLabel.
     */
    public String getName() {
        return label;
    }

    public String getTitle() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDetailsJson(String detailsJson) {
        this.detailsJson = detailsJson;
    }

    /**
     * FragmentDrawer.open parses this text as a JSON object and reads its "url" for social rows,
     * so for those rows it must hold that key.
     */
    public String getDetailsJson() {
        return detailsJson;
    }

    public void setButtonId(String buttonId) {
        this.buttonId = buttonId;
    }

    public String getButtonId() {
        return buttonId;
    }

    public void setColumn9(String column9) {
        this.column9 = column9;
    }

    public void setColumn11(String column11) {
        this.column11 = column11;
    }
}
