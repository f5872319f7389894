/*
 * Builds the list of home-screen cards from the cached trip results, through one shared instance.
 * buildCards walks the cached Datum entries in order and creates one card per entry in createCard,
 * which picks the card type from the entry's name. Cards get running numbers starting at 1. An
 * entry whose card cannot be built because of a JSONException is replaced by a NoTripCard, which
 * takes no number.
 */
package com.dalrotia.merci.app.home.ui;

import android.content.Context;

import com.dalrotia.merci.app.cards.HomeCard;
import com.dalrotia.merci.app.home2.TripHelperKt;
import com.dalrotia.merci.app.dashboard.model.Datum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TripCardFactory {
    private static TripCardFactory instance;

    static {
        // Created eagerly when the class loads, so getInstance always returns this one object.
        instance = new TripCardFactory();
    }

    public static synchronized TripCardFactory getInstance() {
        return instance;
    }
    
    public List<HomeCard> buildCards(Context context){
        final List<HomeCard> cards = new ArrayList<>();
        // The counter moves on only when createCard returns. For example, if the second entry
        // throws, the third entry's card gets number 2. Unknown names still count, because the
        // NoTripCard they get comes back without an exception.
        int counter = 1;
        for(final Datum item : TripHelperKt.loadCachedResults(context).getData()){
            try {
                cards.add(createCard(item, context, counter));
                counter++;
            } catch (JSONException e) {
                cards.add(new NoTripCard(context));
            }
        }
        return cards;
    }

    private HomeCard createCard(final Datum item, final Context context, int cardNumber) throws JSONException {
        // Both "pushNotification" and "custom" produce a CustomCard. Any other name falls back to
        // a NoTripCard, which does not receive the card number.
        switch (item.getName()) {
            case "upcomingTrip":
                return new UpcomingTripCard(context,item, cardNumber);
            case "pushNotification":
                return new CustomCard(context,item, cardNumber);
            case "recentSearch":
                return new RecentSearchCard(context,item, cardNumber);
            case "custom":
                return new CustomCard(context,item, cardNumber);
            default:
                return new NoTripCard(context);
        }
    }
}
