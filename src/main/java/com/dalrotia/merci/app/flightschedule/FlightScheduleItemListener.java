/*
 * Item listener for the flight schedule list: setFragment stores a weak reference to the fragment,
 * and both click callbacks have empty bodies, so taps and long presses do nothing here.
 */
package com.dalrotia.merci.app.flightschedule;

import android.view.View;

import com.dalrotia.merci.app.model2.ItemListener;

import java.lang.ref.WeakReference;

public class FlightScheduleItemListener implements ItemListener
{
    public static String TAG = FlightScheduleItemListener.class.getSimpleName();

    private WeakReference<FlightScheduleFragment> fragmentRef;

    public void setFragment(WeakReference<FlightScheduleFragment> fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    @Override
    public void onItemClick(View v, int position) {
    }

	@Override
	public void onItemLongClick(View v, int position) {
	}
}
