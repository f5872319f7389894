/*
 * Robolectric tests of CalendarDialog as opened from SearchFragment in MainActivity. One-way trips
 * take a single date and return trips a range, both written into the dates field. A deal
 * (SearchOffer) with blackout maps disables days, and a deal passed in the launch intent opens its
 * days. day() gives midnight a number of days from today. cell() finds the calendar cell of that
 * day in the month view the picker's adapter builds, using the month offset from the current
 * month.
 */
package com.dalrotia.merci.app.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.FragmentNavigator;
import com.dalrotia.merci.app.Screens;
import com.dalrotia.merci.app.cache.JsonParser;
import com.dalrotia.merci.app.model2.SearchOffer;
import com.dalrotia.merci.app.service.DynamicResourceService;
import com.dalrotia.merci.app.ui.MainActivity;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import backend.BackEnd;
import bg.air.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class CalendarDialogTest {
    private MainActivity main;
    private SearchFragment search;

    @Before
    public void openSearch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        search = new SearchFragment();
        FragmentNavigator.replaceFragment(main, search, R.id.container, true, false);
        Screens.idleFor(100);
    }

    /** Midnight of the day that many days from today. */
    private static Calendar day(int fromToday) {
        // Midnight makes the dates comparable with the calendar's days; the blackout maps below
        // shift each key to noon of the same day.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day;
    }

    private CalendarDialog calendar() {
        return (CalendarDialog) main.getSupportFragmentManager().findFragmentByTag("calendar");
    }

    /** The calendar's cell of the day, as the month that holds it shows it. */
    private CalendarCellView cell(Calendar day) {
        CalendarPickerView picker = calendar().getDialog().findViewById(R.id.calendar_view);
        Calendar first = Calendar.getInstance();
        // Months from now to the day's month. For example, a January day seen from December gives
        // (1) * 12 + 0 - 11 = 1, the adapter's second month.
        int month = (day.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - first.get(Calendar.MONTH);
        return find((ViewGroup) picker.getAdapter().getView(month, null, picker), String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Depth-first search of the month view. Only cells of the shown month count, so leading or
     * trailing days of the neighbouring months with the same number are skipped.
     */
    private static CalendarCellView find(ViewGroup group, String dayOfMonth) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarCellView && ((CalendarCellView) child).isCurrentMonth()
                    && dayOfMonth.equals(((CalendarCellView) child).getDayOfMonthTextView().getText().toString())) {
                return (CalendarCellView) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, dayOfMonth) != null) {
                return find((ViewGroup) child, dayOfMonth);
            }
        }
        return null;
    }

    private String dates() {
        return ((TextView) main.findViewById(R.id.dates)).getText().toString();
    }

    private String label(Calendar day) {
        // The dates field shows days in this pattern, and a range joins two of them with " – ".
        return new DateFormatter("EEE, d MMM", Locale.getDefault()).format(day.getTime());
    }

    @Test
    public void oneWayTakesOneDateAndReturnTakesARange() {
        main.findViewById(R.id.oneWayTrip).performClick();
        main.findViewById(R.id.dates).performClick();
        Screens.idleFor(100);
        cell(day(3)).performClick();
        calendar().getDialog().findViewById(R.id.cal_dialog_done).performClick();
        Screens.idleFor(100);
        assertEquals(label(day(3)), dates());

        main.findViewById(R.id.returnTrip).performClick();
        main.findViewById(R.id.dates).performClick();
        Screens.idleFor(100);
        cell(day(5)).performClick();
        cell(day(9)).performClick();
        calendar().getDialog().findViewById(R.id.cal_dialog_done).performClick();
        Screens.idleFor(100);
        assertEquals(label(day(5)) + " – " + label(day(9)), dates());
        // Done closes the dialog, so no fragment tagged "calendar" remains.
        assertNull(calendar());
    }

    /** The labels of the language's configuration, loaded from the back end as the app loads them. */
    private static void loadLabels() throws Exception {
        // Runs DynamicResourceService against a short-lived BackEnd with a forced complete update
        // for English. It waits until AppController.stringLabels is filled and then stops the
        // server. The deal test's tab titles and toast text come from these labels.
        BackEnd backEnd = BackEnd.start(0);
        AppController.serviceUrl = backEnd.url();
        Robolectric.buildIntentService(DynamicResourceService.class, new Intent().putExtra("languageLabel", "en")
                .putExtra("forceCompleteUpdate", true)).create().startCommand(0, 1);
        Screens.waitFor(() -> !AppController.stringLabels.isEmpty());
        backEnd.stop();
    }

    @Test
    public void aDealGreysItsUnavailableDatesAndNeedsAValidReturn() throws Exception {
        loadLabels();
        HashMap<Long, Boolean> departures = new HashMap<>();
        HashMap<Long, Boolean> returns = new HashMap<>();
        // Days 1 to 6 get entries at noon: departures are true except on day 2, and returns are
        // all false. The assertions show that day 2, the false one, is not selectable, and that no
        // return day is left.
        for (int i = 1; i <= 6; i++) {
            departures.put(day(i).getTimeInMillis() + 12 * 3600000L, i != 2);
            returns.put(day(i).getTimeInMillis() + 12 * 3600000L, false);
        }
        SearchOffer deal = new SearchOffer();
        deal.setDepartureStart(day(1).getTime());
        deal.setDepartureBlackoutDates(departures);
        deal.setReturnBlackoutDates(returns);
        // Opens a return ("R") calendar titled "Dates" for days 1 to 4 with the deal. Its target
        // fragment is the search fragment with request code 3.
        CalendarDialog dialog = CalendarDialog.newInstance("Dates", day(1).getTimeInMillis(), day(4).getTimeInMillis(), "R",
                null, null, deal);
        dialog.setTargetFragment(search, 3);
        dialog.show(main.getSupportFragmentManager(), "calendar");
        Screens.idleFor(100);
        assertEquals(Arrays.asList("Departure", "Select Date", "Return", "Select Date"),
                Screens.texts(calendar().getDialog().findViewById(R.id.date_tabs)));
        assertTrue(cell(day(1)).isSelectable());
        assertFalse(cell(day(2)).isSelectable());

        cell(day(1)).performClick();
        Screens.idleFor(100);
        // Picking day 1 as the departure leaves no valid return, so a toast explains this and the
        // calendar closes.
        assertEquals("No return date can be picked for this deal", ShadowToast.getTextOfLatestToast());
        assertNull(calendar());
    }

    @Test
    public void aDealFromTheResultsPageOpensTheCalendarWithItsDaysOpen() throws Exception {
        // org.json accepts the single quotes and unquoted keys. The parsed deal has no blackout
        // maps and is passed to a new MainActivity as "DEAL_OBJECT"; the dates picker then opens
        // with day 3 selectable.
        SearchOffer deal = JsonParser.parseOffer(new JSONObject("{selectedOfferBean:{originLocationCode:'SOF',"
                + "destinationLocationCode:'LHR',offerCode:'SUMMER',bookingClass:['Y'],tripTypes:['R']}}"));
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("DEAL_OBJECT", deal)).setup().get();
        Screens.idleFor(100);
        main.findViewById(R.id.dates).performClick();
        Screens.idleFor(100);
        assertTrue(cell(day(3)).isSelectable());
    }
}
