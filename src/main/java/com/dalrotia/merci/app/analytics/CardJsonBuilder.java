/*
 * Static helpers that build the card JSON payloads AnalyticsTracker reads for CARD_VIEW and
 * CARD_ACTION, map a flight option code to an analytics category, and total passengers for search
 * events. The key names written here (cardId, cardTitle, cardCategory, contentType,
 * cardLocationId) must match the ones AnalyticsTracker reads back with optString. A card can be
 * built in one step with buildLocatedCard, or with buildCard followed by putLocationId and
 * putContentType on the object it returns.
 */
package com.dalrotia.merci.app.analytics;

import timber.log.Timber;

import com.dalrotia.merci.app.model2.CardData;
import com.dalrotia.merci.app.model2.FlightOption;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.utilities.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardJsonBuilder {

    /**
     * The -H and -N variants of each code map to the same name, and any other code returns an
     * empty string. A null code throws NullPointerException from the switch.
     */
    public static String toCategoryName(FlightOption flightOption) {
        String flightOptionCode = flightOption.getCode();
        String categoryName = "";
        switch (flightOptionCode) {
            case "BOOKFLIGHT-H":
            case "BOOKFLIGHT-N":
                categoryName = "bookFlight";
                break;
            case "CHECKIN_HOME-H":
            case "CHECKIN_HOME-N":
                categoryName = "checkIn";
                break;
            case "RETRIEVE-H":
            case "RETRIEVE-N":
                categoryName = "myTrips";
                break;
            case "FLIFO-H":
            case "FLIFO-N":
                categoryName = "flightStatus";
                break;
            case "TIMETABLE-H":
            case "TIMETABLE-N":
                categoryName = "timeTable";
                break;
            case "SETTING-H":
            case "SETTING-N":
                categoryName = "settings";
                break;
            case "CUSTOM-H":
            case "CUSTOM-N":
                categoryName = "customLink";
                break;
            default:
                break;
        }
        return categoryName;
    }

    /**
     * Each passenger-type count is converted by AppUtils.toInt before it is added. An empty list
     * gives 0.
     */
    public static int countPassengers(SearchPageObject searchPage) {
        int totalCount = 0;
        for (PaxTypeObject paxType : searchPage.getPaxTypeObjects())
            totalCount += AppUtils.toInt(paxType.getPaxTypeCount());
        return totalCount;
    }

    public static JSONObject buildCardFromData(CardData cardData, String category) {
        return buildCard(cardData.getId(), cardData.getTitle(), category);
    }

    /**
     * A JSONException from put is only logged, so the caller still gets an object, possibly with
     * fewer keys.
     */
    public static JSONObject buildCard(
            String cardId, String cardTitle, String cardCategory) {
        JSONObject data = new JSONObject();
        try {
            data.put("cardId", cardId);
            data.put("cardTitle", cardTitle);
            data.put("cardCategory", cardCategory);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return data;
    }

    /**
     * Changes data in place. The id is stored as an int, which AnalyticsTracker later reads back
     * as text.
     */
    public static void putLocationId(JSONObject data, int locationId) {
        try {
            data.put("cardLocationId", locationId);
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    public static void putContentType(JSONObject data, String contentType) {
        try {
            data.put("contentType", contentType);
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    /**
     * Unlike buildCardFromData, this also takes the content type from the card data.
     */
    public static JSONObject buildLocatedCardFromData(
            CardData cardData, String category, int locationId) {
        return buildLocatedCard(cardData.getId(), cardData.getTitle(), category,
                cardData.getContentType(), locationId);
    }

    public static JSONObject buildLocatedCard(String cardId, String cardTitle,
                                              String cardCategory, String contentType, int locationId) {
        JSONObject data = new JSONObject();
        try {
            data.put("cardId", cardId);
            data.put("cardTitle", cardTitle);
            data.put("cardCategory", cardCategory);
            data.put("contentType", contentType);
            data.put("cardLocationId", locationId);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return data;
    }

}
