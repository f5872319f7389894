/*
 * Builds a vertical list of dashboard cards for one custom item. The constructor works out the
 * service URL and the item's basefacts keys, reads the stored values for those keys, and either
 * shows the stored answer at once or posts the values to the service. A successful answer is
 * stored and then shown; a failure is only logged. showCards inflates one view per valid card, and
 * open carries out a tapped card's action and then logs a CARD_ACTION event with the item's name
 * and the card's place.
 */
package com.dalrotia.merci.app.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.FragmentNavigator;
import com.dalrotia.merci.app.Localizer;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.analytics.CardJsonBuilder;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.callback.ServiceCallback;
import com.dalrotia.merci.app.cards.HomeCard;
import com.dalrotia.merci.app.dashboard.model.Datum;
import com.dalrotia.merci.app.home.HomeItemListener;
import com.dalrotia.merci.app.home2.TripHelperKt;
import com.dalrotia.merci.app.model2.CardData;
import com.dalrotia.merci.app.service.LoginRequestFactory;
import com.dalrotia.merci.app.service.ServiceRequest;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.dalrotia.merci.app.utilities.CustomCardUtilsKt;
import com.dalrotia.merci.app.web.SearchResultsFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bg.air.mobile.R;
import timber.log.Timber;

/**
 * The dashboard cards of a custom item, got from its dataUrl service for the stored values of its
 * basefacts keys. Each answer is stored for the item and URL, and reused while it is younger than
 * the customCardCacheDuration site parameter (seconds) and was got for the same values.
 */
public class CustomCard extends LinearLayout implements HomeCard {
    private final Datum data;
    private final int priority;

    /**
     * Unreadable stored cards throw a JSONException.
     */
    public CustomCard(Context context, Datum data, int priority) throws JSONException {
        super(context);
        this.data = data;
        this.priority = priority;
        setOrientation(VERTICAL);
        String url = LoginRequestFactory.getInstance().getServiceUrl(context, data.getDataUrl());
        List<String> keys = new ArrayList<>();
        if (data.getBasefacts() != null) {
            for (String fact : data.getBasefacts()) {
                // Only the part before "=" is kept: "tier=gold" gives "tier", and a fact with no
                // "=" is used whole.
                keys.add(fact.split("=")[0]);
            }
        }
        Map<String, String> basefacts = TripHelperKt.getStoredValues(keys, context);
        // One stored entry per item id and URL, so two items with the same URL do not share
        // answers.
        String key = CustomCardUtilsKt.buildCacheKey(data.getId(), url);
        AppDataStore store = AppDataStore.create(context);
        String stored = store.getCustomCard(key);
        // A fresh stored answer skips the request; its "data" member holds the cards JSON, and a
        // stored value without it throws JSONException out of the constructor.
        if (!CustomCardUtilsKt.isStoredDataStale(stored, url, basefacts,
                AppUtils.toInt(Localizer.get("customCardCacheDuration")))) {
            showCards(new JSONObject(stored).getString("data"));
            // Returning here makes the stored cards the only content; no request is sent.
            return;
        }
        Map<ServiceRequest.RequestParam, Object> request = new HashMap<>();
        request.put(ServiceRequest.RequestParam.TYPE, "JSON");
        request.put(ServiceRequest.RequestParam.METHOD, "POST");
        request.put(ServiceRequest.RequestParam.URL, url);
        // A null map sends an empty JSON object instead of failing.
        request.put(ServiceRequest.RequestParam.JSON_PARAM, basefacts == null ? new JSONObject() : new JSONObject(basefacts));
        request.put(ServiceRequest.RequestParam.REQ_TAG, "CUSTOM_CARD_REQ");
        // The answer comes later on the main thread, so the cards are added after the constructor
        // has returned, possibly while the view is already on screen.
        new ServiceRequest().execute(request, new ServiceCallback() {
            @Override
            public void onSuccess(String tag, String response) {
                // Stored together with the URL and values before showing, so the next construction
                // can check both.
                store.saveCustomCard(key, CustomCardUtilsKt.buildStorageJson(url, basefacts, response));
                showCards(response);
            }

            @Override
            public void onError(String tag, String error) {
                // Nothing is shown or stored, so the view stays empty and the next construction
                // sends the request again.
                Timber.e(error);
            }
        });
    }

    /** The cards within their validity window, in their order; a tap does a card's action. */
    private void showCards(String cardsJson) {
        // A null from the parser means nothing to show; an empty list likewise adds no views.
        List<CardData> cards = CustomCardUtilsKt.parseCustomCards(getContext(), cardsJson);
        if (cards == null) {
            return;
        }
        for (CardData card : cards) {
            // Cards outside their validity window add no view, so places count only the cards
            // shown.
            if (CustomCardUtilsKt.isCardValid(card)) {
                // Not attached here; addView below adds it, with layout params taken from this
                // LinearLayout.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_card, this, false);
                ((TextView) view.findViewById(R.id.customCardTitle)).setText(card.getTitle());
                ((TextView) view.findViewById(R.id.customCardMessage)).setText(card.getPrimaryMessage());
                ((TextView) view.findViewById(R.id.customCardSubMessage)).setText(card.getSecondaryMessage());
                addView(view);
                // A card without a page id gets no listener, and a tap on it does nothing.
                if (card.getPageId() != null) {
                    // The place is worked out at tap time from the view's index: the second card
                    // shown is location 2, since every child is a card.
                    view.setOnClickListener(v -> open(card, indexOfChild(v) + 1));
                }
            }
        }
    }

    /**
     * Does the card's action: "bookaflight" opens the search with its deal, "browser" its link
     * outside the app and "webview" inside it, in the web page screen; any other page id opens
     * that page. The card's location is its 1-based place among this item's cards.
     */
    private void open(CardData card, int location) {
        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getContext();
        // The page id is never null here, since listeners are only set for cards that have one.
        switch (card.getPageId()) {
            case "bookaflight":
                MainActivity.openDeal(activity, card.getSearchOffer());
                break;
            case "browser":
                FragmentNavigator.openUrl(card.getCustomLink(), activity);
                break;
            case "webview":
                // Builds the PARAMS argument of the web screen: REQ_URL is the card's link and
                // REQ_PARAMS an empty map.
                HashMap<String, Object> page = new HashMap<>();
                page.put("REQ_URL", card.getCustomLink());
                page.put("REQ_PARAMS", new HashMap<String, String>());
                Bundle arguments = new Bundle();
                arguments.putSerializable("PARAMS", page);
                SearchResultsFragment web = new SearchResultsFragment();
                web.setArguments(arguments);
                // Added to the back stack with a fade, so Back returns to the screen shown before.
                FragmentNavigator.replaceFragment(activity, web, R.id.container, true, true);
                break;
            default:
                HomeItemListener.openPage(card.getPageId(), activity);
                break;
        }
        // Logged after every branch, including when the action has opened another screen.
        AnalyticsTracker.getInstance().logEvent("CARD_ACTION",
                CardJsonBuilder.buildLocatedCardFromData(card, data.getName(), location));
    }

    @Override
    public Datum getData() {
        return data;
    }

    @Override
    public int getPriority() {
        return priority;
    }
}
