/*
 * A fixed dashboard card. It inflates its layout into itself and sets one localized text. It
 * carries no data, always reports priority 0 and logs its views under fixed labels.
 */
package com.dalrotia.merci.app.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.Localizer;
import com.dalrotia.merci.app.analytics.CardJsonBuilder;
import com.dalrotia.merci.app.cards.HomeCard;
import com.dalrotia.merci.app.dashboard.model.Datum;

import org.json.JSONObject;

import bg.air.mobile.R;

/**
 * The dashboard card shown when there is no trip to show, and in place of a card that could not
 * be built.
 */
public class NoTripCard extends LinearLayout implements HomeCard {

    public NoTripCard(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.no_trip_card, this, true);
        ((TextView) findViewById(R.id.noTripText)).setText(Localizer.getString("tx_merciapps_no_trip_card"));
    }

    @Override
    public Datum getData() {
        // With no data, HomeFragment gives this card an empty dismissal id.
        return null;
    }

    @Override
    public JSONObject trackView(int cardPosition) {
        JSONObject viewEvent = CardJsonBuilder.buildCard("NOTRIP", "NOTRIP", "DHP Standard Card");
        // Positions are logged one-based, so the first card shown, at position 0, is logged as 1.
        CardJsonBuilder.putLocationId(viewEvent, cardPosition + 1);
        return viewEvent;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
