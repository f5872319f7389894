/*
 * Gives each dashboard card its data, its sort priority and a default view event built from the
 * data's name.
 */
package com.dalrotia.merci.app.cards;

import com.dalrotia.merci.app.analytics.CardJsonBuilder;
import com.dalrotia.merci.app.dashboard.model.Datum;

import org.json.JSONObject;

/**
 * A card of the home dashboard, built by TripCardFactory.
 */
public interface HomeCard {
    /** The dashboard item the card stands for, or null. */
    Datum getData();

    /**
     * The analytics event of the card's view at the given 0-based position, reported 1-based; by
     * default named after the card's dashboard item.
     */
    default JSONObject trackView(int cardPosition) {
        // Calls getData twice; with a null item this throws NullPointerException.
        JSONObject viewEvent = CardJsonBuilder.buildCard(getData().getName(), getData().getName(), "DHP Standard Card");
        // The first card, at position 0, is reported at location 1.
        CardJsonBuilder.putLocationId(viewEvent, cardPosition + 1);
        return viewEvent;
    }

    int getPriority();
}
