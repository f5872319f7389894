/*
 * Maps option codes to page names with one static switch. The private constructor keeps the class
 * from being instantiated.
 */
package com.dalrotia.merci.app.model2;

/**
 * The pages that home options open outside the home screen's own screens, by option code.
 */
public final class HomeItemCodes {
    private HomeItemCodes() {
    }

    /**
     * The page of the option code, or "DEFAULT" when it has none.
     */
    public static String getPageId(String code) {
        // A switch on a String throws NullPointerException for a null code. Matching is exact and
        // case-sensitive, so "flifo-h" falls through to DEFAULT.
        switch (code) {
            case "CHECKIN_HOME-H":
                return "checkIn";
            case "FLIFO-H":
                return "flightStatus";
            case "TIMETABLE-H":
                return "timeTable";
            case "SOCIAL-H":
                return "social";
            default:
                return "DEFAULT";
        }
    }
}
