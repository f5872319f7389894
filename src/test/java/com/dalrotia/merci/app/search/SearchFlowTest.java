/*
 * Robolectric tests of the flight search flow in MainActivity against a local BackEnd.
 * ShadowPostingWebView records the URL and form data that the results WebView posts. @Before
 * starts the server, builds the activity and shows SearchFragment. search() goes back to the form
 * if needed, picks the airports and trip type, waits for SearchResultsFragment and returns that
 * screen's WebView shadow. Each test changes AppController.siteParameters to switch on
 * recent-search trimming, the DX booking flow, custom markets, the JavaScript market page or
 * dynamic search configuration.
 */
package com.dalrotia.merci.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.FragmentNavigator;
import com.dalrotia.merci.app.Screens;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.web.SearchResultsFragment;
import com.dalrotia.merci.app.web.ShadowPostingWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import backend.BackEnd;
import bg.air.mobile.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class SearchFlowTest {
    private BackEnd backEnd;
    private MainActivity main;

    @Before
    public void openSearch() throws Exception {
        backEnd = BackEnd.start(0);
        AppController.serviceUrl = backEnd.url();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentNavigator.replaceFragment(main, new SearchFragment(), R.id.container, true, false);
        Screens.idleFor(100);
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Fills the form from the search screen and searches; the results screen's WebView. */
    private ShadowPostingWebView search(String from, String to, boolean oneWay) throws InterruptedException {
        // After an earlier search the results screen is showing, so one back press returns to the
        // form before its fields are picked again.
        if (!(shown() instanceof SearchFragment)) {
            main.onBackPressed();
            Screens.idleFor(100);
        }
        Screens.pick(main, main.findViewById(R.id.origin), from);
        Screens.pick(main, main.findViewById(R.id.destination), to);
        main.findViewById(oneWay ? R.id.oneWayTrip : R.id.returnTrip).performClick();
        main.findViewById(R.id.searchButton).performClick();
        Screens.waitFor(() -> shown() instanceof SearchResultsFragment);
        Screens.idleFor(100);
        // The shadow of the results page's customWebView holds postedUrl and postedData for the
        // assertions.
        return Shadow.extract(shown().getView().findViewById(R.id.customWebView));
    }

    /** Back on the search screen, a search from elsewhere fails with the generic error. */
    private void searchFailsFrom(String origin) throws InterruptedException {
        // Only the origin is picked again; the destination and trip type are kept from the
        // previous search. The wait ends only on the generic error dialog.
        main.onBackPressed();
        Screens.idleFor(100);
        Screens.pick(main, main.findViewById(R.id.origin), origin);
        main.findViewById(R.id.searchButton).performClick();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "We could not complete your request. Please try again.".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    private ArrayList<SearchPageObject> recent() {
        return AppDataStore.getRecentSearches(main);
    }

    @Test
    public void searchingOpensTheBookingPageAndKeepsTheSearch() throws InterruptedException {
        ShadowPostingWebView page = search("Sofia", "London Heathrow", false);
        // Without DX the booking page is posted to this fixed loopback URL, which carries no port
        // and is not the BackEnd address.
        assertEquals("http://127.0.0.1/plnext/FBDX/Override.action", page.postedUrl);
        assertEquals("search", Screens.lastEvent().first);
        // A return trip from SOF to LHR is logged as a "search" event whose search_term contains
        // "RT-SOF-LHR".
        assertTrue(Screens.lastEvent().second.getString("search_term").contains("RT-SOF-LHR"));
        // The posted data is the assertion message, so a failure prints it in full. A return trip
        // posts TRIP_TYPE=R and a second leg that starts at LHR.
        assertTrue(page.postedData, page.postedData.contains("TRIP_TYPE=R") && page.postedData.contains("B_LOCATION_1=SOF")
                && page.postedData.contains("E_LOCATION_1=LHR") && page.postedData.contains("B_LOCATION_2=LHR"));
        // The newest search comes first in the recent list, and the rule engine values record that
        // a search was made and its origin.
        assertEquals("LHR", recent().get(0).getReturnAirportCode());
        AppDataStore store = AppDataStore.create(main);
        assertEquals("true", store.getRuleEngineValue("recentSearch"));
        assertEquals("SOF", store.getRuleEngineValue("recentSearchOrigin"));

        page = search("Varna", "Paris Charles de Gaulle", true);
        assertTrue(page.postedData, page.postedData.contains("TRIP_TYPE=O") && page.postedData.contains("B_LOCATION_1=VAR"));
        assertEquals("VAR", recent().get(0).getDepartureAirportCode());
        // Two different searches are both kept.
        assertEquals(2, recent().size());
    }

    @Test
    public void aRepeatIsKeptOnceAndTheListIsTrimmed() throws InterruptedException {
        // siteSearchCount caps the recent list. Traced: SOF-LHR twice keeps 1 entry; VAR-FRA makes
        // 2; BOJ-FRA makes 3, which is trimmed to 2 by dropping the oldest (SOF), leaving BOJ then
        // VAR.
        AppController.siteParameters.put("siteSearchCount", "2");
        search("Sofia", "London Heathrow", false);
        search("Sofia", "London Heathrow", false);
        assertEquals(1, recent().size());
        search("Varna", "Frankfurt", false);
        search("Burgas", "Frankfurt", false);
        assertEquals(2, recent().size());
        assertEquals("BOJ", recent().get(0).getDepartureAirportCode());
        assertEquals("VAR", recent().get(1).getDepartureAirportCode());
    }

    @Test
    public void dxFlowReusesItsConfigOnlyWhileTheVersionMatches() throws Exception {
        // With DX on, the form is posted to the back end's /dx/booking, and the DX config is
        // stored with the version named under "SEARCH" in dxJsonVersion.
        AppController.siteParameters.put("enableDx", "true");
        AppController.siteParameters.put("dxJsonVersion", "{\"SEARCH\":3}");
        ShadowPostingWebView page = search("Sofia", "London Heathrow", false);
        String booking = backEnd.url() + "/dx/booking";
        assertEquals(booking, page.postedUrl);
        assertEquals(3, new JSONObject(AppDataStore.create(main).getSearchDx()).getInt("version"));

        // With the server stopped, the stored config still matches version 3, so the search is
        // built from it and reaches the same booking URL.
        backEnd.stop();
        assertEquals(booking, search("Sofia", "Paris Charles de Gaulle", false).postedUrl);

        // Raising the version to 4 no longer matches the stored config, and with the server down
        // the search ends in the generic error.
        AppController.siteParameters.put("dxJsonVersion", "{\"SEARCH\":4}");
        searchFailsFrom("Varna");
    }

    @Test
    public void customMarketsAnswerWithTheBookingFields() throws InterruptedException {
        // With custom markets allowed, both the "json" and the "form" request types post a MARKET
        // of origin country and destination country, for example BG-GB for Sofia to London.
        AppController.siteParameters.put("allowCustomMkt", "TRUE");
        AppController.siteParameters.put("customMarketRequestType", "json");
        assertTrue(search("Sofia", "London Heathrow", false).postedData.contains("MARKET=BG-GB"));
        AppController.siteParameters.put("customMarketRequestType", "form");
        assertTrue(search("Sofia", "Frankfurt", false).postedData.contains("MARKET=BG-DE"));

        // With DX and a custom market URL on the back end, a Varna to London search still posts
        // BG-GB. A following search from Burgas under the same settings ends in the generic error.
        AppController.siteParameters.put("enableDx", "true");
        AppController.siteParameters.put("customMktMgrtURL", backEnd.url() + "/market");
        assertTrue(search("Varna", "London Heathrow", false).postedData.contains("MARKET=BG-GB"));

        searchFailsFrom("Burgas");
    }

    @Test
    public void theJsMarketPageTalksThroughTheBridge() throws InterruptedException {
        // With enableJsMkt, the search first loads a local market page in a WebView. The test
        // calls the page's NativeBridge methods directly, in place of the page's script.
        AppController.siteParameters.put("allowCustomMkt", "TRUE");
        AppController.siteParameters.put("enableJsMkt", "true");
        Screens.pick(main, main.findViewById(R.id.origin), "Sofia");
        Screens.pick(main, main.findViewById(R.id.destination), "London Heathrow");
        main.findViewById(R.id.searchButton).performClick();
        Screens.idleFor(100);
        // The market page, once loaded, asks the app for the market service through the bridge.
        WebView marketPage = ShadowPostingWebView.lastLoading;
        assertEquals("file:///android_asset/www/native_index.html", shadowOf(marketPage).getLastLoadedUrl());
        SearchPageController.NativeBridge bridge = (SearchPageController.NativeBridge) shadowOf(marketPage).getJavascriptInterface("NativeBridge");
        // The bridge takes a JSON request with url and type, fetches it and answers the page by
        // loading a "javascript:getMarketAvailability" URL that holds the market (BG-GB). The page
        // is not destroyed meanwhile.
        bridge.getMarketWebService("{\"url\":\"" + backEnd.url() + "/market?B_LOCATION_1=SOF&E_LOCATION_1=LHR\",\"type\":\"GET\"}");
        Screens.waitFor(() -> shadowOf(marketPage).getLastLoadedUrl().startsWith("javascript:getMarketAvailability"));
        assertTrue(shadowOf(marketPage).getLastLoadedUrl().contains("BG-GB"));
        assertFalse(shadowOf(marketPage).wasDestroyCalled());

        // Passing the market back through getMarketAvailability with a null url opens the results
        // screen.
        bridge.getMarketAvailability("{\"url\":null,\"params\":{\"MARKET\":\"BG-GB\"}}");
        Screens.idleFor(100);
        assertTrue(shown() instanceof SearchResultsFragment);
    }

    @Test
    public void theMarketPageAsksItsQuestionFromItsOwnThread() throws InterruptedException {
        // initWebView registers the NativeBridge on a new WebView. The bridge is then called from
        // another thread, as a page script would call it. join makes sure the call has returned
        // before the test waits for the dialog to appear.
        new SearchPageController(main, main, null).initWebView();
        SearchPageController.NativeBridge bridge = (SearchPageController.NativeBridge) shadowOf(ShadowPostingWebView.lastLoading).getJavascriptInterface("NativeBridge");
        Thread page = new Thread(() -> bridge.showConfirmationDialog("Seniors", "Is anyone over 65?", "Yes", "No"));
        page.start();
        page.join();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Is anyone over 65?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void searchManagementIsBundledThenRefreshedOnANewVersion() throws InterruptedException {
        // With no dynamicSearch parameter, loading stores nothing. Version 0 stores the bundled
        // configuration, which lists tripTypes and is valid. Version 2 marks the version as
        // changed, and the stored data is replaced by the back end's version 2 later, so that step
        // is awaited.
        SearchPageController controller = new SearchPageController(main, main, null);
        controller.loadSearchData();
        assertEquals("", AppDataStore.create(main).getSearchManagement());

        AppController.siteParameters.put("dynamicSearch", "{\"version\":0}");
        controller.loadSearchData();
        assertTrue(AppDataStore.create(main).getSearchManagement().contains("tripTypes"));
        assertTrue(controller.isSearchDataValid());

        AppController.siteParameters.put("dynamicSearch", "{\"version\":2}");
        controller.loadSearchData();
        assertTrue(controller.isVersionChanged());
        Screens.waitFor(() -> AppDataStore.create(main).getSearchManagement().contains("\"version\":2"));
    }

    @Test
    public void theFormFollowsTheSearchConfigurationAndItsUpdate() throws InterruptedException {
        // The stored configuration allows only return trips, so the one-way button starts hidden.
        // executePendingTransactions builds the view at once, so GONE is read before the version 2
        // update from the back end makes the button visible.
        AppDataStore.create(main).saveSearchManagement("{\"version\":1,\"tripTypes\":[\"R\"]}");
        AppController.siteParameters.put("dynamicSearch", "{\"version\":2}");
        FragmentNavigator.replaceFragment(main, new SearchFragment(), R.id.container, true, false);
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.GONE, main.findViewById(R.id.oneWayTrip).getVisibility());
        Screens.waitFor(() -> main.findViewById(R.id.oneWayTrip).getVisibility() == View.VISIBLE);
    }
}
