/*
 * Drives the boarding-pass adapter inside a real RecyclerView under Robolectric. Two flights are
 * parsed from JSON with Gson, and measuring and laying out the list binds them. The test then
 * checks each card's texts, badge visibility and images. It rebinds one holder to the other
 * position to show that binding resets the badge, and it checks that a click hands the listener
 * that exact flight object.
 */
package com.dalrotia.merci.app.boardingpass.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import bg.air.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class BoardingPassAdapterTest {

    /**
     * Reads a card's view by id as a plain string. It throws ClassCastException if the id names
     * something other than a TextView, and NullPointerException if the card has no such view.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void eachFlightShowsItsCardAndAClickReportsIt() {
        // Wraps the application in the app theme, so the inflated cards are styled against it
        // rather than against the bare application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The first flight has three passengers and one departure time. The second has one
        // passenger and an empty paxID list, so it has no date to show. The single-quoted,
        // unquoted-key JSON parses because Gson reads strings leniently.
        ArrayList<FlightID> flights = new Gson().fromJson("[{departureLocationIATA:'SOF',departureLocation:'Sofia',"
                + "arrivalLocationIATA:'LHR',arrivalLocation:'London',paxIDLength:3,paxID:[{departureDateTime:'10MAR2026 1430'}]},"
                + "{departureLocationIATA:'LHR',departureLocation:'London',arrivalLocationIATA:'SOF',arrivalLocation:'Sofia',"
                + "paxIDLength:1,paxID:[]}]", new TypeToken<ArrayList<FlightID>>() {}.getType());
        List<FlightID> clicked = new ArrayList<>();
        BoardingPassAdapter adapter = new BoardingPassAdapter(context, flights);
        // The method reference records every flight the adapter passes to the listener, so both
        // the count and the identity can be checked.
        adapter.setClickListener(clicked::add);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Without an explicit measure and layout the RecyclerView creates no children, and
        // getChildAt would return null.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        View first = list.getChildAt(0), second = list.getChildAt(1);
        // Joining the fields with '|' checks all six in one assertion. The date comes from the
        // first passenger's departureDateTime, shown with its weekday.
        assertEquals("Tue, 10 Mar|SOF|Sofia|LHR|London|3", text(first, R.id.date_bpass) + "|"
                + text(first, R.id.departingLocationIATA) + "|" + text(first, R.id.departingLocation) + "|"
                + text(first, R.id.arrivalLocationIATA) + "|" + text(first, R.id.arrivalLocation) + "|"
                + text(first, R.id.numberOfBoardingPasses));
        // The arrival code must be exactly 24 pixels; the delta of 0 allows no rounding.
        assertEquals(24f, ((TextView) first.findViewById(R.id.arrivalLocationIATA)).getTextSize(), 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.extraBoardingPassesCardView).getVisibility());
        assertNotNull(((TextView) first.findViewById(R.id.numberOfBoardingPasses)).getCompoundDrawables()[0]);
        assertNotNull(((ImageView) first.findViewById(R.id.destinationImageBpass)).getDrawable());

        // With no passengers there is no departure time, so the date text is empty, which is why
        // the joined string starts with '|'.
        assertEquals("|LHR|SOF", text(second, R.id.date_bpass) + "|" + text(second, R.id.departingLocationIATA) + "|"
                + text(second, R.id.arrivalLocationIATA));
        assertEquals(View.GONE, second.findViewById(R.id.extraBoardingPassesCardView).getVisibility());

        // The first card's holder, bound again to the single-passenger flight, hides its badge.
        adapter.onBindViewHolder(list.getChildViewHolder(first), 1);
        assertEquals(View.GONE, first.findViewById(R.id.extraBoardingPassesCardView).getVisibility());

        // The click goes to the inner flightCard view, not the card root, because performClick
        // does not pass up to parents; the listener must therefore sit on flightCard.
        second.findViewById(R.id.flightCard).performClick();
        assertEquals(1, clicked.size());
        // assertSame proves the adapter passes its own list element at position 1, not an equal
        // copy.
        assertSame(flights.get(1), clicked.get(0));
    }
}
