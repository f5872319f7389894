/*
 * Checks the recent-search card on the home: what it shows, where its dismiss, search-again and
 * body taps lead, and that a dismissal holds until a new search is made. searchedBefore stores one
 * round-trip search from SOF to LHR with one adult in Economy and sets recentSearch to true. It
 * then builds MainActivity so the card appears. Only after that does it initialise the tracker and
 * clear the recorded events, so lastAction sees just the taps a test makes. The card is looked up
 * afresh each time because a dismiss removes it from homeCards.
 */
package com.dalrotia.merci.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.Screens;
import com.dalrotia.merci.app.analytics.AnalyticsTracker;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.JsonParser;
import com.dalrotia.merci.app.home.ui.RecentSearchCard;
import com.dalrotia.merci.app.search.SearchPageController;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.web.SearchResultsFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bg.air.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class RecentSearchCardTest {
    private MainActivity main;

    @Before
    public void searchedBefore() {
        AppDataStore store = AppDataStore.create(RuntimeEnvironment.getApplication());
        SearchPageObject search = new SearchPageObject();
        search.setTripType("R");
        search.setDepartureAirportCode("SOF");
        search.setReturnAirportCode("LHR");
        search.setReturnAirportCity("London");
        search.setDepTime(4_052_455_500_000L);
        search.setArrTime(4_053_060_300_000L);
        // A single adult passenger type; the card's texts include "1", as the first test checks.
        search.setPaxTypeObjects(JsonParser.parsePaxTypes("[[\"ADT\",\"TRUE\"]]"));
        search.setCabinClassObject(JsonParser.parseCabinClasses("[[\"E\",\"Economy\"]]").get(0));
        AppDataStore.saveRecentSearches(new ArrayList<>(Collections.singletonList(search)), RuntimeEnvironment.getApplication());
        // Besides the stored search, the rule value must be true for the home to keep the
        // recent-search card.
        store.saveRuleEngineValue("recentSearch", "true");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleFor(100);
        AnalyticsTracker.getInstance().init(main, "test");
        // Events logged while the home was built are dropped here, so each test's first read comes
        // from its own tap.
        FirebaseAnalytics.getInstance(main).events.clear();
    }

    private RecentSearchCard card() {
        // Scans homeCards and returns null when no recent-search card is present, which is how a
        // dismissal is checked.
        ViewGroup cards = main.findViewById(R.id.homeCards);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i) instanceof RecentSearchCard) {
                return (RecentSearchCard) cards.getChildAt(i);
            }
        }
        return null;
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The content type of the latest card action logged. */
    private String lastAction() {
        // The latest event must be select_content, and its content type is returned. With no event
        // logged, get(-1) throws and the test fails.
        List<android.util.Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(main).events;
        android.util.Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("select_content", last.first);
        return last.second.getString("content_type");
    }

    @Test
    public void theHomeShowsTheLatestSearchAndADismissKeepsItAway() {
        List<String> texts = Screens.texts(card());
        assertTrue(texts.toString(), texts.contains("SOF") && texts.contains("LHR") && texts.contains("1"));
        ViewGroup cards = main.findViewById(R.id.homeCards);
        // The recent-search card comes first among the home's cards.
        assertEquals(0, cards.indexOfChild(card()));

        // A dismiss removes the card at once and logs Dismiss. Rebuilding the activity shows the
        // dismissal is stored, not just a change to the view.
        card().findViewById(R.id.dismissText).performClick();
        assertEquals("Dismiss", lastAction());
        assertNull(card());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleFor(100);
        assertNull(card());
    }

    @Test
    public void searchAgainReachesTheResultsAndATapOpensTheSearch() throws InterruptedException {
        // Search again runs the stored search; the results screen appears later, so the test waits
        // for it.
        card().findViewById(R.id.searchAgainText).performClick();
        Screens.waitFor(() -> shown() instanceof SearchResultsFragment);
        assertEquals("Search Again", lastAction());

        main.onBackPressed();
        Screens.idleFor(100);
        // A tap on the card body opens the search form instead, logs Card, and leaves the search
        // button visible.
        card().findViewById(R.id.recentSearchCard).performClick();
        Screens.idleFor(100);
        assertTrue(shown() instanceof SearchFragment);
        assertEquals("Card", lastAction());
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchButton).getVisibility());
    }

    @Test
    public void aLaterSearchShowsItsCardAgainAfterADismissal() {
        card().findViewById(R.id.dismissText).performClick();
        // The controller is primed with the stored searches. The same search is then started with
        // CDG as its return airport, and after a rebuild the card is back and shows CDG.
        SearchPageController controller = new SearchPageController(main, main, null);
        controller.updateRecentSearches(AppDataStore.getRecentSearches(main));
        SearchPageObject later = AppDataStore.getRecentSearches(main).get(0);
        later.setReturnAirportCode("CDG");
        controller.startSearch(later);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleFor(100);
        assertTrue(Screens.texts(card()).contains("CDG"));
    }
}
