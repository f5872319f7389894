/*
 * Shows the first trip of the stored trip list as returned by AppUtils.parseTripList, or keeps the
 * layout's own texts when that list is empty. The constructor inflates the layout, binds the view
 * fields, sets the three fixed labels and then calls showTrip. showTrip copies the trip's fields
 * into the views and uses the TripHelper check-in functions to decide whether to reveal the
 * check-in rows. The data and priority passed in are only handed back, never shown.
 */
package com.dalrotia.merci.app.home.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.Localizer;
import com.dalrotia.merci.app.cache.AppDataStore;
import com.dalrotia.merci.app.cards.HomeCard;
import com.dalrotia.merci.app.dashboard.model.Datum;
import com.dalrotia.merci.app.home.HomeItemListener;
import com.dalrotia.merci.app.home2.TripHelperKt;
import com.dalrotia.merci.app.trip.button.FlightInfo;
import com.dalrotia.merci.app.utilities.AppUtils;

import java.util.List;

import bg.air.mobile.R;
import butterknife.ButterKnife;

/**
 * The dashboard card of the next upcoming stored trip: its cities and airports, times, dates,
 * duration, record locator and cabin, and its check-in once that opens. UpcomingTripCard_ViewBinding
 * binds the fields.
 */
public class UpcomingTripCard extends LinearLayout implements HomeCard {
    /**
     * Package-private and not final because ButterKnife's binding assigns them from outside the
     * class. They are null until ButterKnife.bind returns.
     */
    TextView departingInTime, departingLocation, departingLocationIATA, departingTime, departureDate, duration,
            flightLegs, arrivalLocation, arrivalLocationIATA, arrivalTime, arrivalDate, referenceLabel, classLabel,
            classValue, referenceValue, upcomingTripText, checkinText, tripStatus, flightNumberText, airportInfo,
            terminalInfo, statusDepartingTime, statusArrivalTime, arrivalDay;
    LinearLayout cabinLayout, checkinLayout;
    CardView tripCard;
    RelativeLayout checkinAndBoardingPassLayout;
    Button checkinButton, boardingPassButton;
    /**
     * The dashboard item this card was built for. HomeFragment reads its id to build the dismissal
     * id.
     */
    private final Datum data;
    /**
     * Supplied by the caller and only returned by getPriority. Nothing here computes it.
     */
    private final int priority;

    public UpcomingTripCard(Context context, Datum data, int priority) {
        super(context);
        this.data = data;
        this.priority = priority;
        // Must run before any setText below, because the views it looks up exist only once inflate
        // has attached the layout to this card.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.upcoming_trip_card, this, true));
        upcomingTripText.setText(Localizer.getString("tx_merciapps_upcoming_trip"));
        referenceLabel.setText(Localizer.getString("tx_merciapps_booking_reference"));
        classLabel.setText(Localizer.getString("tx_merciapps_cabin_class"));
        // Unflown trips, the next departure first.
        List<FlightInfo> trips = AppUtils.parseTripList(AppDataStore.create(context).getTripList(), false);
        // With no unflown trip, every field except the three labels set above keeps the layout's
        // own text.
        if (!trips.isEmpty()) {
            showTrip(trips.get(0));
        }
    }

    private void showTrip(FlightInfo trip) {
        departingLocation.setText(trip.getDepartureCity());
        departingLocationIATA.setText(trip.getDepartureAirportCode());
        departingTime.setText(trip.getDepartureTime());
        departureDate.setText(trip.getDepartureDayLabel());
        duration.setText(trip.getDuration());
        arrivalLocation.setText(trip.getArrivalCity());
        arrivalLocationIATA.setText(trip.getArrivalAirportCode());
        arrivalTime.setText(trip.getArrivalTime());
        arrivalDate.setText(trip.getArrivalDayLabel());
        referenceValue.setText(trip.getRecordLocator());
        classValue.setText(trip.getCabin());
        // Inside its check-in window, a trip whose check-in is still ahead (the check-in type
        // decides) shows the check-in row and the button to the check-in page.
        if (TripHelperKt.isWithinCheckinWindow(trip.getDepartureMillis())) {
            // resetCheckin sets the check-in time to 0 and reschedules only for type "SSCI", and
            // hasPendingCheckin is false while that time is 0. So with any other type the check-in
            // rows never show.
            TripHelperKt.resetCheckin(trip);
            if (TripHelperKt.hasPendingCheckin(trip)) {
                checkinText.setText(Localizer.getString("tx_merciapps_checkin_open"));
                checkinButton.setText(Localizer.getString("tx_merciapps_mytrip_checkin"));
                // The cast needs the context this card was created with to be an Activity.
                // Otherwise the tap throws ClassCastException.
                checkinButton.setOnClickListener(v -> HomeItemListener.openPage("checkIn", (Activity) getContext()));
                // The two rows are revealed together. Nothing here hides them again, so in every
                // other case they keep the layout's initial visibility.
                checkinLayout.setVisibility(VISIBLE);
                checkinAndBoardingPassLayout.setVisibility(VISIBLE);
            }
        }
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
