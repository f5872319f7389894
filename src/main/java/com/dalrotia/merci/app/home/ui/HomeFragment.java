/*
 * Builds the home screen from a single load. onCreateView inflates the layout, then asks the
 * interactor for the home options, and the answer arrives in showWelcome. showWelcome fills the
 * header texts and adds a button grid whose style depends on whether a trip list is stored. It
 * then adds each dashboard card from TripCardFactory, leaving out any whose id is in the dismissed
 * list. The dismissal ids built here are the strings that TripHelper's addDismissedCard and
 * isCardDismissed store and compare.
 */
package com.dalrotia.merci.app.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cards.HomeCard;
import com.dalrotia.merci.app.home.HomeInteractor;
import com.dalrotia.merci.app.home.HomeScreenBinder;
import com.dalrotia.merci.app.home.HomeView;
import com.dalrotia.merci.app.home.listener.HomeRequest;
import com.dalrotia.merci.app.home.listener.HomeWelcomeContent;
import com.dalrotia.merci.app.home2.TripHelperKt;
import com.dalrotia.merci.app.model2.ItemListener;
import com.dalrotia.merci.app.search.model.SearchPageObject;

import bg.air.mobile.R;

/**
 * The home screen, the root of MainActivity's content: the greeting, the welcome messages and the
 * option buttons of the home document.
 */
public class HomeFragment extends Fragment implements HomeView {
    public HomeWelcomeContent homeOptions;
    public HomeInteractor interactor;
    public ItemListener itemListener;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before the load call because showWelcome reads rootView and can run during that
        // call.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Nothing in this class assigns interactor or itemListener, so both must be set by this
        // point, before load runs and before any grid item is tapped.
        HomeScreenBinder.INSTANCE.bind(this);
        // The presenter answers at once, through showWelcome.
        interactor.load(new HomeRequest("homeOptions"));
        return rootView;
    }

    @Override
    public void showWelcome(HomeWelcomeContent content) {
        homeOptions = content;
        ((TextView) rootView.findViewById(R.id.homeHeader)).setText(content.getHeader());
        ((TextView) rootView.findViewById(R.id.welcomeMessage)).setText(content.getWelcomeMessage());
        ((TextView) rootView.findViewById(R.id.welcomeMessage1)).setText(content.getWelcomeMessage1());
        // Without a stored trip there is no trip card; the first button's look follows that.
        String tripState = TextUtils.isEmpty(AppDataStore.create(getContext()).getTripList()) ? "NO_TRIP_CARD" : "TRIP_CARD";
        ItemGridView grid = new ItemGridView(getContext(), tripState);
        grid.setItems(content.getOptions());
        // Reports the tapped item's position in the options list. indexOf finds the first equal
        // item, so a duplicate reports the earlier position, and an item that is not found gives
        // -1.
        grid.setItemClickListener(item -> itemListener.onItemClick(grid, content.getOptions().indexOf(item)));
        ((ViewGroup) rootView.findViewById(R.id.homeButtons)).addView(grid);
        // The dashboard cards, in their order, but for those the user dismissed. The activity is
        // their context: a card's tap opens a screen in it.
        ViewGroup cards = rootView.findViewById(R.id.homeCards);
        for (HomeCard card : TripCardFactory.getInstance().buildCards(getActivity())) {
            // For a card with data id 7 and a latest search at time 1700, the id is "7@1700". A
            // card with no data and no search gets an empty id.
            SearchPageObject search = card instanceof RecentSearchCard ? TripHelperKt.getLatestSearch(getContext()) : null;
            // A recent search's dismissal holds for the search it shows: a later search shows its card.
            String id = (card.getData() == null ? "" : String.valueOf(card.getData().getId()))
                    + (search == null ? "" : "@" + search.getLastSearchTime());
            if (search != null) {
                ((RecentSearchCard) card).setRecentSearchDetails(search);
                ((RecentSearchCard) card).setRecentSearchActionListener(() -> {
                    TripHelperKt.addDismissedCard(getContext(), id);
                    cards.removeView((View) card);
                });
            }
            if (!TripHelperKt.isCardDismissed(getContext(), id)) {
                // The position is the number of cards already added, so skipped cards are not
                // counted: the first card shown is logged at 0.
                AnalyticsTracker.getInstance().logEvent("CARD_VIEW", card.trackView(cards.getChildCount()));
                cards.addView((View) card);
            }
        }
    }
}
