/*
 * Links an UpcomingTripCard's view fields to the views in its inflated layout and unlinks them,
 * using Butter Knife's Unbinder contract. The constructor looks up each required view by id under
 * the given root view and assigns it, cast to its declared type, to the matching field of the
 * target. unbind releases the target and sets every one of those fields back to null. It can be
 * called only once per binding.
 */
package com.dalrotia.merci.app.home.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bg.air.mobile.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UpcomingTripCard_ViewBinding implements Unbinder {
  /**
   * Holds the card whose fields are bound. It becomes null after unbind, and that null marks the
   * bindings as cleared.
   */
  private UpcomingTripCard target;

  /**
   * source is the root of the card's inflated layout. Every id below must exist under it with a
   * matching view type, or the lookup fails.
   */
  public UpcomingTripCard_ViewBinding(UpcomingTripCard target, View source) {
    this.target = target;

    // The quoted text names the field in the error that Butter Knife raises when a required view
    // is missing.
    target.departingInTime = Utils.findRequiredViewAsType(source, R.id.departingInTime, "field 'departingInTime'", TextView.class);
    target.departingLocation = Utils.findRequiredViewAsType(source, R.id.departingLocation, "field 'departingLocation'", TextView.class);
    target.departingLocationIATA = Utils.findRequiredViewAsType(source, R.id.departingLocationIATA, "field 'departingLocationIATA'", TextView.class);
    target.departingTime = Utils.findRequiredViewAsType(source, R.id.departingTime, "field 'departingTime'", TextView.class);
    target.departureDate = Utils.findRequiredViewAsType(source, R.id.departureDate, "field 'departureDate'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.flightLegs = Utils.findRequiredViewAsType(source, R.id.flightLegs, "field 'flightLegs'", TextView.class);
    target.arrivalLocation = Utils.findRequiredViewAsType(source, R.id.arrivalLocation, "field 'arrivalLocation'", TextView.class);
    target.arrivalLocationIATA = Utils.findRequiredViewAsType(source, R.id.arrivalLocationIATA, "field 'arrivalLocationIATA'", TextView.class);
    target.arrivalTime = Utils.findRequiredViewAsType(source, R.id.arrivalTime, "field 'arrivalTime'", TextView.class);
    target.arrivalDate = Utils.findRequiredViewAsType(source, R.id.arrivalDate, "field 'arrivalDate'", TextView.class);
    target.referenceLabel = Utils.findRequiredViewAsType(source, R.id.referenceLabel, "field 'referenceLabel'", TextView.class);
    target.classLabel = Utils.findRequiredViewAsType(source, R.id.classLabel, "field 'classLabel'", TextView.class);
    target.classValue = Utils.findRequiredViewAsType(source, R.id.classValue, "field 'classValue'", TextView.class);
    // The layout's view for this id must be a LinearLayout, because the lookup casts to the class
    // passed in.
    target.cabinLayout = Utils.findRequiredViewAsType(source, R.id.cabinLayout, "field 'cabinLayout'", LinearLayout.class);
    target.referenceValue = Utils.findRequiredViewAsType(source, R.id.referenceValue, "field 'referenceValue'", TextView.class);
    target.upcomingTripText = Utils.findRequiredViewAsType(source, R.id.upcomingTripText, "field 'upcomingTripText'", TextView.class);
    target.checkinLayout = Utils.findRequiredViewAsType(source, R.id.checkinLayout, "field 'checkinLayout'", LinearLayout.class);
    target.checkinText = Utils.findRequiredViewAsType(source, R.id.checkinText, "field 'checkinText'", TextView.class);
    // The card's outer container is bound as a CardView.
    target.tripCard = Utils.findRequiredViewAsType(source, R.id.tripCard, "field 'tripCard'", CardView.class);
    target.tripStatus = Utils.findRequiredViewAsType(source, R.id.tripStatus, "field 'tripStatus'", TextView.class);
    // The field is named flightNumberText but is bound to the view with id flightNumber. A change
    // to either name must keep this pairing.
    target.flightNumberText = Utils.findRequiredViewAsType(source, R.id.flightNumber, "field 'flightNumberText'", TextView.class);
    // This container is cast to RelativeLayout. Changing its view type in the layout means
    // changing this class argument.
    target.checkinAndBoardingPassLayout = Utils.findRequiredViewAsType(source, R.id.checkinAndBoardingPassLayout, "field 'checkinAndBoardingPassLayout'", RelativeLayout.class);
    // The check-in and boarding-pass buttons are bound as Button, so their click handling can be
    // attached from the card.
    target.checkinButton = Utils.findRequiredViewAsType(source, R.id.checkinButton, "field 'checkinButton'", Button.class);
    target.boardingPassButton = Utils.findRequiredViewAsType(source, R.id.boardingPassButton, "field 'boardingPassButton'", Button.class);
    target.airportInfo = Utils.findRequiredViewAsType(source, R.id.airportInfo, "field 'airportInfo'", TextView.class);
    target.terminalInfo = Utils.findRequiredViewAsType(source, R.id.terminalInfo, "field 'terminalInfo'", TextView.class);
    target.statusDepartingTime = Utils.findRequiredViewAsType(source, R.id.statusDepartingTime, "field 'statusDepartingTime'", TextView.class);
    target.statusArrivalTime = Utils.findRequiredViewAsType(source, R.id.statusArrivalTime, "field 'statusArrivalTime'", TextView.class);
    // The constructor binds thirty fields. unbind clears the same thirty, so any field added here
    // needs a matching line there.
    target.arrivalDay = Utils.findRequiredViewAsType(source, R.id.arrivalDay, "field 'arrivalDay'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, so the field can be cleared before the views are
    // released.
    UpcomingTripCard target = this.target;
    // A second call finds the field already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first means any later call fails at the check above.
    this.target = null;

    // Setting the view fields to null keeps the card from holding on to the view hierarchy after
    // unbinding.
    target.departingInTime = null;
    target.departingLocation = null;
    target.departingLocationIATA = null;
    target.departingTime = null;
    target.departureDate = null;
    target.duration = null;
    target.flightLegs = null;
    target.arrivalLocation = null;
    target.arrivalLocationIATA = null;
    target.arrivalTime = null;
    target.arrivalDate = null;
    target.referenceLabel = null;
    target.classLabel = null;
    target.classValue = null;
    target.cabinLayout = null;
    target.referenceValue = null;
    target.upcomingTripText = null;
    target.checkinLayout = null;
    target.checkinText = null;
    target.tripCard = null;
    target.tripStatus = null;
    target.flightNumberText = null;
    target.checkinAndBoardingPassLayout = null;
    target.checkinButton = null;
    target.boardingPassButton = null;
    target.airportInfo = null;
    target.terminalInfo = null;
    target.statusDepartingTime = null;
    target.statusArrivalTime = null;
    target.arrivalDay = null;
  }
}
