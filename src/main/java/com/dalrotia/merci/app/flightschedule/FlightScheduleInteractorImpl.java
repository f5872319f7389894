/*
 * Prepares the request arguments for a flight schedule lookup and hands them straight to the
 * registered output, which must be set through setOutput first. DxFlags picks the builder:
 * RequestBuilder's timetable params when enabled, otherwise LoginRequestFactory's schedule
 * request. Before building, the service call is prepared and the app-wide pending flag is raised.
 */
package com.dalrotia.merci.app.flightschedule;

import android.content.Context;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.service.LoginRequestFactory;
import com.dalrotia.merci.app.service.RequestBuilder;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.dalrotia.merci.app.utilities.DxFlags;

import java.util.Map;

public class FlightScheduleInteractorImpl implements FlightScheduleInteractor
{
    private FlightScheduleInteractorOutput output;

    @Override
    public void loadSchedule(Context context, SearchPageObject spo) {

        // This is checked before the input, so a missing output throws even when spo or context is
        // null.
        if (output  == null)
        {
            throw new IllegalStateException("Set FlightScheduleInteractorOutput before making a request");
        }

        if (spo == null || context == null) {
            return;
        }

        AppUtils.prepareServiceCall();
        AppController.serviceCallPending = true;

		Map<String, Object> requestArguments = null;
		
		if (DxFlags.isEnabled()) {
            requestArguments = RequestBuilder.instance.buildTimeTableParams(context, spo);
        } else {
			requestArguments = LoginRequestFactory.getInstance().buildFlightScheduleRequest(context, spo);
		}

        output.onScheduleLoaded(requestArguments);
    }

    public void setOutput(FlightScheduleInteractorOutput output) {
        this.output = output;
    }
}
