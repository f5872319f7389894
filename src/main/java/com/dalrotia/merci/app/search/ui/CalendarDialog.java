/*
 * Full-screen dialog for picking a departure date, and for trip type "R" also a return date, on a
 * times-square CalendarPickerView bounded by a minimum and maximum date. newInstance packs the
 * arguments and onCreateView unpacks them. It then builds the departure and return tabs and starts
 * the picker in RANGE or SINGLE mode. The date listener moves departDate, returnDate and the
 * active tab as days are tapped. When a deal SearchOffer is passed, the shared
 * AvailabilityDecorator switches between departure and return availability so that only offered
 * days can be picked. Done hands the dates to the target fragment's onActivityResult.
 */
package com.dalrotia.merci.app.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bg.air.mobile.R;

import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.Localizer;
import com.dalrotia.merci.app.model2.SearchOffer;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.dalrotia.merci.app.utilities.CheckinLauncher;
import com.dalrotia.merci.app.utilities.LocalizedStrings;
import com.dalrotia.merci.app.utilities.ViewEffects;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class CalendarDialog extends DialogFragment {
    CalendarPickerView calendarView;
    TabLayout dateTabs;
    TextView returnTabTitle;
    TextView departTabTitle;
    TextView departDateText;
    TextView returnDateText;
    TextView toolbarText;
    ImageView doneButton;
    ImageView closeButton;
    LocalizedStrings styler;
    Date departDate;
    Date returnDate;
    Date minDate;
    Date maxDate;
    Calendar departCalendar;
    Calendar returnCalendar;
    DateFormatter dateFormat;
    /**
     * "R" gives a round trip with a return tab and RANGE selection; any other value gives a single
     * date.
     */
    String tripType;
    boolean roundTrip = true;
    boolean hasReturnTab = false;
    /**
     * True when the latest pick set the return date; it is recomputed on every selection.
     */
    boolean returnPending;
    private SearchOffer dealData;
    private AvailabilityDecorator availabilityDecorator = new AvailabilityDecorator();
    /**
     * True until the first pick made with a deal, which switches the decorator to return
     * availability. It is cleared after every pick and set again on unselect.
     */
    private boolean firstPick = true;

    /**
     * A null min becomes now. A null max becomes one year from now, while a given max gets one
     * extra day so that its own day stays inside the picker's exclusive end bound. Both times go
     * through AppUtils.toTimeInRange against these bounds. The caller must set a target fragment,
     * because Done reports to it.
     */
    public static CalendarDialog newInstance(String title, long depTime, long arrTime, String tripType,
                                             Date min, Date max, SearchOffer availability) {
        Date minDate = orNow(min);
        Date maxDate = defaultReturnDate(max);

        long depTimeInRange = AppUtils.toTimeInRange(depTime, minDate, maxDate);
        long arrTimeInRange = AppUtils.toTimeInRange(arrTime, minDate, maxDate);

        CalendarDialog dialog = new CalendarDialog();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("TRIP_TYPE", tripType);
        bundle.putLong("DEP_TIME", depTimeInRange);
        bundle.putLong("ARR_TIME", arrTimeInRange);
        bundle.putSerializable("MIN_DATE", minDate);
        bundle.putSerializable("MAX_DATE", maxDate);
        bundle.putSerializable("FROM_DEAL", availability);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CheckinLauncher.setStatusBarColor(getDialog().getWindow(), R.color.primaryColor);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle runs before super.onCreate so the theme is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.DialogTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_dialog, container);

        styler = new LocalizedStrings();
        dateFormat = new DateFormatter("EEE, d MMM", Locale.getDefault());

        toolbarText = view.findViewById(R.id.cal_dialog_toolbar_text);
        closeButton = view.findViewById(R.id.cal_dialog_close_button);
        doneButton = view.findViewById(R.id.cal_dialog_done);

        Bundle bundle = getArguments();
        if (bundle != null) {
            toolbarText.setText(bundle.getString("TITLE"));
            AppUtils.applyStyle(styler.get("pageHeaderText"), toolbarText);
            departDate = new Date(bundle.getLong("DEP_TIME"));
            returnDate = new Date(bundle.getLong("ARR_TIME"));
            minDate = (Date) bundle.getSerializable("MIN_DATE");
            maxDate = (Date) bundle.getSerializable("MAX_DATE");
            tripType = bundle.getString("TRIP_TYPE");
            Object deal = null;
            if ((deal = bundle.getSerializable("FROM_DEAL")) != null) {
                dealData = (SearchOffer)deal;
            }
        }

        // The decorator uses minDate only when no available deal is set, to grey out earlier days.
        availabilityDecorator.setMinDate(minDate);
        dateTabs = view.findViewById(R.id.date_tabs);
        dateTabs.addTab(dateTabs.newTab().setCustomView(createTabView(dateTabs, 0)));
        dateTabs.setClickable(false);

        // The return tab (index 1) exists only for round trips. hasReturnTab tells the date
        // listener whether to switch to it, and it starts inactive with a select-date prompt.
        if (tripType.equalsIgnoreCase("R")) {
            dateTabs.addTab(dateTabs.newTab().setCustomView(createTabView(dateTabs, 1)));
            returnDateText = dateTabs.getTabAt(1).getCustomView().findViewById(R.id.date);
            returnDateText.setText(Localizer.getString("tx_merci_text_booking_select"));

            returnTabTitle = dateTabs.getTabAt(1).getCustomView().findViewById(R.id.title);
            returnDateText.setText(AppUtils.getString("tx_merci_text_booking_select", getContext()) + " " + AppUtils.getString("tx_merci_text_fifo_date", getContext()));
            setReturnTabState("tabInActiveText");
            hasReturnTab = true;
        }

        departDateText = dateTabs.getTabAt(0).getCustomView().findViewById(R.id.date);
        departDateText.setText(Localizer.getString("tx_merci_text_booking_select"));


        departTabTitle = dateTabs.getTabAt(0).getCustomView().findViewById(R.id.title);
        departDateText.setText(AppUtils.getString("tx_merci_text_booking_select", getContext()) + " " + AppUtils.getString("tx_merci_text_fifo_date", getContext()));

        setDepartTabState("tabActiveText");

        calendarView = view.findViewById(R.id.calendar_view);

        // The decorator is given its mode and deal before init, so the first layout already
        // reflects availability.
        setDecoratorMode("O");
        availabilityDecorator.setAvailability(dealData);
        CalendarPickerView.FluentInitializer calendar = calendarView.init(minDate, maxDate);
        Calendar dateHelper = Calendar.getInstance();
        dateHelper.setTime(returnDate);
        // The picker's end bound is exclusive. Moving the return back one minute keeps a return
        // time equal to maxDate inside the range, so it can be preselected.
        dateHelper.add(Calendar.MINUTE, -1);
        returnDate = dateHelper.getTime();

        // With a deal nothing is preselected and the tab keeps its prompt, so the user must tap an
        // offered day.
        if (dealData == null)
            departDateText.setText(dateFormat.format(departDate));

        if (tripType.equalsIgnoreCase("R")) {
            ArrayList<Date> dates = new ArrayList<>();
            dates.add(departDate);
            // An ARR_TIME of 0 means no return was given, so only the departure is preselected.
            if (dealData == null && bundle.getLong("ARR_TIME") != 0) {
                dates.add(returnDate);
                returnDateText.setText(dateFormat.format(returnDate));
            }
            calendar.inMode(CalendarPickerView.SelectionMode.RANGE);
            if (dealData == null)
                calendar.withSelectedDates(dates);
            roundTrip = true;
        } else {
            calendar.inMode(CalendarPickerView.SelectionMode.SINGLE);
            // A one-way trip preselects the departure only when it lies within the bounds or falls
            // on today.
            if (dealData == null
                    && (AppUtils.isBetween(departDate, minDate, maxDate)
                    || AppUtils.isSameDay(departDate, new Date()))
                    )
                calendar.withSelectedDate(departDate);
            roundTrip = false;
        }

        setupDateListener();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        setupDoneListener();

        // Tab clicks are disabled so the active tab changes only through the date listener.
        LinearLayout tabStrip = ((LinearLayout) dateTabs.getChildAt(0));
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(false);
        }
        return view;
    }

    private static Date orNow(Date date){
        return date == null ? new Date() : date;
    }

    private static Date defaultReturnDate(Date date) {
        if (date == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, 1);
            return calendar.getTime();
        }
        return new Date(date.getTime() + DateUtils.DAY_IN_MILLIS);
    }

    /**
     * FROM_DATE is always sent, while TO_DATE and MAX_DATE are sent only when a return date
     * exists. A round trip without a return flashes the return tab and stays open. Otherwise the
     * result goes to the target fragment with RESULT_OK and its request code, and the dialog
     * closes.
     */
    private void setupDoneListener() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("FROM_DATE", departDate.getTime());

                if (returnDate != null) {
                    intent.putExtra("TO_DATE", returnDate.getTime());
                    if (maxDate != null) {
                        intent.putExtra("MAX_DATE", maxDate.getTime());
                    }
                }

                if (tripType.equals("R") && returnDate == null) {
                    ViewEffects.highlight(dateTabs.getTabAt(1).getCustomView(), 50, getContext());
                } else {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getDialog().dismiss();
                }
            }
        });
    }

    private void setupDateListener() {
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                Calendar ca = Calendar.getInstance();
                ca.setTime(date);
                // In RANGE mode a second tapped date makes the selection larger than one, so it
                // becomes the return. A single new date starts a new departure, and tapping the
                // current departure day again counts as a same-day return. One-way trips always
                // take the departure branch.
                returnPending = roundTrip && (calendarView.getSelectedDates().size() > 1 || departDate.equals(date));

                if (!returnPending) {

                    // The return is cleared here so Done insists on a fresh return for this
                    // departure.
                    departDate = date;
                    departCalendar = ca;
                    if (hasReturnTab) {
                        dateTabs.getTabAt(1).select();
                        setDepartTabState("tabInActiveText");
                        returnDateText.setText(AppUtils.getString("tx_merci_text_booking_select", getContext()) + " " + AppUtils.getString("tx_merci_text_fifo_date", getContext()));
                        setReturnTabState("tabActiveText");
                        returnDate = null;
                        returnCalendar = null;
                    }
                    departDateText.setText(dateFormat.format(date));
                    returnPending = false;
                } else {
                    // The depart tab is reselected because the next tap starts a new range.
                    returnCalendar = ca;
                    returnDate = date;
                    returnDateText.setText(dateFormat.format(date));
                    dateTabs.getTabAt(0).select();
                    setDepartTabState("tabActiveText");
                    returnPending = true;
                }

                // With an available deal, the first pick on a round trip marks valid returns from
                // that day and shows the return map. The next pick switches back to the departure
                // map. If no return is valid, validateReturnDate closes the dialog.
                if (dealData != null && dealData.isAvailable()) {
                    if (!firstPick) {
                        setDecoratorMode("O");
                    } else {
                        if (roundTrip) {
                            validateReturnDate(date);
                            setDecoratorMode("R");
                        }
                    }
                    firstPick = false;
                }
            }

            @Override
            public void onDateUnselected(Date date) {
                if (dealData != null && dealData.isAvailable()) {
                    // Unselecting marks return availability again from that date and rearms
                    // firstPick, so the next pick counts as a first pick.
                    if (roundTrip) {
                        validateReturnDate(date);
                        setDecoratorMode("R");
                    }
                    firstPick = true;
                }
            }
        });
    }

    /**
     * When markAvailability finds no available return day, the dialog closes with a toast and
     * nothing is reported to the target fragment.
     */
    private void validateReturnDate(Date date) {
        if (!availabilityDecorator.markAvailability(date.getTime())) {
            dismiss();

            CheckinLauncher.showToast(getContext(),
                    AppUtils.getString("tx_merciapps_no_valid_return_date", getContext()), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Handing the same decorator to setDecorators again makes the picker redecorate its cells with
     * the new mode.
     */
    private void setDecoratorMode(String mode) {
        availabilityDecorator.setMode(mode);
        calendarView.setDecorators(Collections.singletonList(
                availabilityDecorator));
    }


    /**
     * pos 0 gives the departure title and 1 the return title; any other pos is out of the array's
     * bounds.
     */
    public View createTabView (TabLayout tabLayout, int pos) {
        String[] tabTitles = {
                AppUtils.getString("tx_merci_new_departure", getContext()),
                AppUtils.getString("tx_merci_text_booking_cal_return", getContext())};
        View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_date_tab, tabLayout, false);
        TextView title = v.findViewById(R.id.title);
        title.setText(tabTitles[pos]);
        return v;
    }

    /**
     * Any state other than "tabActiveText" (ignoring case) applies the inactive style and dims the
     * tab to half opacity.
     */
    private void setDepartTabState(String state) {
        if (state.equalsIgnoreCase("tabActiveText")) {
            AppUtils.applyStyle(styler.get("tabActiveText"), departTabTitle);
            AppUtils.applyStyle(styler.get("tabActiveText"), departDateText);
            dateTabs.getTabAt(0).getCustomView().setAlpha(1f);
        } else {
            AppUtils.applyStyle(styler.get("tabInActiveText"), departTabTitle);
            AppUtils.applyStyle(styler.get("tabInActiveText"), departDateText);
            dateTabs.getTabAt(0).getCustomView().setAlpha(0.5f);
        }
    }
    /**
     * Called only when the return tab was added, so tab 1 exists.
     */
    private void setReturnTabState(String state) {
        if (state.equalsIgnoreCase("tabActiveText")) {
            AppUtils.applyStyle(styler.get("tabActiveText"), returnTabTitle);
            AppUtils.applyStyle(styler.get("tabActiveText"), returnDateText);
            dateTabs.getTabAt(1).getCustomView().setAlpha(1f);
        } else {
            AppUtils.applyStyle(styler.get("tabInActiveText"), returnTabTitle);
            AppUtils.applyStyle(styler.get("tabInActiveText"), returnDateText);
            dateTabs.getTabAt(1).getCustomView().setAlpha(0.5f);
        }
    }
}
