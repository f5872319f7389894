package com.dalrotia.merci.app.trip.retrieve;

import android.support.v4.app.Fragment;

/**
 * The My Trips screen, opened by the home's my-trips option.
 */
public class RetrieveFragment extends Fragment {
    /** Raised while a trip retrieval runs. */
    public static boolean retrieveInProgress;
}
