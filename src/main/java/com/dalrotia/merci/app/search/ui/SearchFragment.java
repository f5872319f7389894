/*
 * Builds the flight search form and keeps one SearchPageObject in step with it. onCreateView sets
 * the defaults, and taps open the airport list or CalendarDialog; their answers come back through
 * onActivityResult, keyed by the ORIGIN, DESTINATION and DATES request codes. SearchPageController
 * is created after the views are wired; it loads the search management data and calls back
 * onSearchConfigUpdated or onLoginRequired, and showSearchConfig can only run once it exists.
 * Pressing search copies the spinner's cabin into the search and hands the search to the
 * controller.
 */
package com.dalrotia.merci.app.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cache.JsonParser;
import com.dalrotia.merci.app.model2.SearchOffer;
import com.dalrotia.merci.app.search.SearchPageController;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.dalrotia.merci.app.utilities.CheckinLauncher;
import com.dalrotia.merci.app.web.PageHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import bg.air.mobile.R;

/**
 * The flight search: trip type, airports, dates, passengers and cabin. The search goes through
 * SearchPageController, which opens the results. A deal handed in as "DEAL_OBJECT" limits the
 * dates to the ones it offers.
 */
public class SearchFragment extends Fragment implements SearchPageController.SearchCallbacks, View.OnClickListener {
    /**
     * Request codes that tell onActivityResult which picker answered; both airport codes share its
     * else branch.
     */
    private static final int ORIGIN = 1;
    private static final int DESTINATION = 2;
    private static final int DATES = 3;
    /**
     * The one search for this form's lifetime; every handler edits it in place, and it goes to the
     * controller as it stands.
     */
    private final SearchPageObject search = new SearchPageObject();
    private SearchPageController controller;
    private ArrayList<CabinClassObject> cabinClasses;
    private SearchOffer deal;
    private RadioGroup tripTypesView;
    private TextView originView, destinationView, datesView;
    private Spinner cabinsView;
    private Button searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        originView = view.findViewById(R.id.origin);
        destinationView = view.findViewById(R.id.destination);
        datesView = view.findViewById(R.id.dates);
        cabinsView = view.findViewById(R.id.cabins);
        searchButton = view.findViewById(R.id.searchButton);
        // The deal is null when there are no arguments; it is only passed on to CalendarDialog.
        deal = getArguments() == null ? null : (SearchOffer) getArguments().getSerializable("DEAL_OBJECT");

        search.setTripType("R");
        // Midnight today plus one day gives tomorrow at 00:00 as the departure, and seven more
        // days give the return. For example, a form opened on a Monday shows Tuesday to the
        // following Tuesday.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, 1);
        search.setDepTime(day.getTimeInMillis());
        day.add(Calendar.DAY_OF_MONTH, 7);
        search.setArrTime(day.getTimeInMillis());
        // The passenger types must be set before showPassengers, which builds one row for each
        // entry of this list.
        search.setPaxTypeObjects(JsonParser.parsePaxTypes(AppDataStore.getPaxTypeJson(AppController.languageCode, getContext())));
        showPassengers(view.findViewById(R.id.passengers));
        cabinClasses = JsonParser.parseCabinClasses(AppDataStore.getCabinClassesJson(AppController.languageCode, getContext()));
        ArrayList<String> cabinNames = new ArrayList<>();
        // Names are added in list order, so a spinner position indexes cabinClasses directly when
        // the search starts.
        for (CabinClassObject cabin : cabinClasses) {
            cabinNames.add(cabin.getCabinClassName());
        }
        cabinsView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, cabinNames));
        showDates();

        tripTypesView = view.findViewById(R.id.tripTypes);
        // Only the one-way button maps to "O"; any other checked id, including a check made by
        // showSearchConfig, sets "R". The label is redrawn because a one-way trip shows a single
        // date.
        tripTypesView.setOnCheckedChangeListener((group, checked) -> {
            search.setTripType(checked == R.id.oneWayTrip ? "O" : "R");
            showDates();
        });
        originView.setOnClickListener(this);
        destinationView.setOnClickListener(this);
        datesView.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // The controller needs the inflated view, and it must exist before showSearchConfig asks
        // it whether the data is valid.
        controller = new SearchPageController(getContext(), (AppCompatActivity) getActivity(), view);
        controller.registerCallbacks(this);
        controller.updateRecentSearches(AppDataStore.getRecentSearches(getContext()));
        controller.loadSearchData();
        showSearchConfig();
        return view;
    }

    /**
     * The trip types that the search management data offers, when it is valid: on the form's first
     * load and again when the data is updated.
     */
    private void showSearchConfig() {
        // With invalid data nothing changes, and both trip type buttons stay as the layout has
        // them.
        if (controller.isSearchDataValid()) {
            JsonObject config = new Gson().fromJson(AppDataStore.create(getContext()).getSearchManagement(),
                    JsonObject.class);
            JsonArray tripTypes = config.getAsJsonArray("tripTypes");
            tripTypesView.findViewById(R.id.returnTrip).setVisibility(
                    tripTypes.contains(new JsonPrimitive("R")) ? View.VISIBLE : View.GONE);
            tripTypesView.findViewById(R.id.oneWayTrip).setVisibility(
                    tripTypes.contains(new JsonPrimitive("O")) ? View.VISIBLE : View.GONE);
            // When the current type is not offered, the other one is checked, which fires the
            // listener above and so updates the search and the dates. For example, data offering
            // only "O" while "R" is set switches the form to one way.
            if (!tripTypes.contains(new JsonPrimitive(search.getTripType()))) {
                tripTypesView.check("R".equals(search.getTripType()) ? R.id.oneWayTrip : R.id.returnTrip);
            }
        }
    }

    /**
     * One line a passenger type; a tap adds one, up to nine, then starts again (adults at one).
     */
    private void showPassengers(LinearLayout passengers) {
        for (PaxTypeObject paxType : search.getPaxTypeObjects()) {
            TextView count = new TextView(getContext());
            count.setPadding(24, 24, 24, 24);
            count.setText(paxType.getPaxType() + " " + paxType.getPaxTypeCount());
            count.setOnClickListener(v -> {
                // Counts step from 1 to 9 and then wrap: adults go back to 1 and other types to 0,
                // so CHD at 9 becomes 0. The change is made on the PaxTypeObject in the search's
                // own list, so the new count is what the search sends.
                int next = AppUtils.toInt(paxType.getPaxTypeCount()) + 1;
                paxType.setPaxTypeCount(String.valueOf(next > 9 ? ("ADT".equals(paxType.getPaxType()) ? 1 : 0) : next));
                count.setText(paxType.getPaxType() + " " + paxType.getPaxTypeCount());
            });
            passengers.addView(count);
        }
    }

    private void showDates() {
        DateFormatter day = new DateFormatter("EEE, d MMM", Locale.getDefault());
        datesView.setText("O".equals(search.getTripType()) ? day.format(search.getDepTime())
                : day.format(search.getDepTime()) + " – " + day.format(search.getArrTime()));
    }

    @Override
    public void onClick(View view) {
        String airports = AppDataStore.getAirportListJson(AppController.airportListKey, getContext());
        if (view == originView) {
            CheckinLauncher.openSelectionList(airports, getString(R.string.search_from), ORIGIN, false, "array",
                    getString(R.string.tx_merci_search_here), this);
        } else if (view == destinationView) {
            CheckinLauncher.openSelectionList(airports, getString(R.string.search_to), DESTINATION, false, "array",
                    getString(R.string.tx_merci_search_here), this);
        } else if (view == datesView) {
            // The calendar gets the current label, both times, the trip type and the deal, and it
            // answers FROM_DATE and TO_DATE to this fragment under DATES.
            CalendarDialog calendar = CalendarDialog.newInstance(datesView.getText().toString(), search.getDepTime(),
                    search.getArrTime(), search.getTripType(), null, null, deal);
            calendar.setTargetFragment(this, DATES);
            calendar.show(getFragmentManager(), "calendar");
        } else if (view == searchButton) {
            // The cabin is read from the spinner only when the search starts, not each time the
            // selection changes.
            search.setCabinClassObject(cabinClasses.get(cabinsView.getSelectedItemPosition()));
            controller.startSearch(search);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing, but super is still called below for every result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == DATES) {
                // A missing extra keeps the current time, so the label is then redrawn unchanged.
                search.setDepTime(data.getLongExtra("FROM_DATE", search.getDepTime()));
                search.setArrTime(data.getLongExtra("TO_DATE", search.getArrTime()));
                showDates();
            } else {
                // The airport list answers "CODE#City". Part 0 is the code stored on the search,
                // and part 1 is the city shown beside it and kept for the destination.
                String[] airport = data.getStringExtra("airport").split("#");
                (requestCode == ORIGIN ? originView : destinationView).setText(airport[0] + " – " + airport[1]);
                if (requestCode == ORIGIN) {
                    search.setDepartureAirportCode(airport[0]);
                } else {
                    search.setReturnAirportCode(airport[0]);
                    search.setReturnAirportCity(airport[1]);
                }
                // Search stays disabled until both an origin code and a destination code have been
                // picked.
                searchButton.setEnabled(search.getDepartureAirportCode() != null && search.getReturnAirportCode() != null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginRequired() {
        PageHelper.openLogin(getActivity());
    }

    @Override
    public void onSearchConfigUpdated() {
        // Redraws the trip type buttons from the data the controller has updated.
        showSearchConfig();
    }
}
