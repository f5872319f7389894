/*
 * A callback handed the flight whose card was tapped.
 */
package com.dalrotia.merci.app.boardingpass.model;

/**
 * Told when a flight's boarding pass card is tapped.
 */
public interface OnBoardingPassClicked {
    void onCardClicked(FlightID flightID);
}
