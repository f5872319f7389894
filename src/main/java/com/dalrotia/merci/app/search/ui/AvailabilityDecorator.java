/*
 * Colors and enables each day cell of a times-square calendar according to a deal's date
 * availability. CalendarDialog sets it up with setMinDate, setAvailability and setMode, and the
 * picker calls decorate for every cell. In mode "O" cells read the offer's departure map;
 * otherwise they read dateAvailability, which markAvailability narrows around a chosen departure.
 * Without an available offer, only days before the minimum date are greyed out.
 */
package com.dalrotia.merci.app.search.ui;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;

import com.dalrotia.merci.app.model2.SearchOffer;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.dalrotia.merci.app.utilities.LocalizedStrings;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;

import java.util.Date;
import java.util.HashMap;

class AvailabilityDecorator implements CalendarCellDecorator {
    /**
     * Passed to setTextSize, which reads a bare number as scaled pixels: unavailable days shrink
     * to 16 and bookable days grow to 22.
     */
    private final int unselectedTextSize = 16;
    private final int selectedTextSize = 22;
    private SearchOffer availability;
    private String mode = "O";
    private Date minDate;
    /**
     * Return availability keyed by epoch millis; decorate looks cells up by date.getTime(), so a
     * key matches only at the same exact millisecond.
     */
    private HashMap<Long, Boolean> dateAvailability;

    @Override
    public void decorate(CalendarCellView cellView, Date date) {
        LocalizedStrings styler = new LocalizedStrings();
        String dateNumber = Integer.toString(date.getDate());
        SpannableString spannableString = new SpannableString(dateNumber);

        AppUtils.styleText(styler.get("datePickerDays"), String.valueOf(spannableString), null, cellView.getDayOfMonthTextView());

        if (availability != null && availability.isAvailable()) {
            Boolean isAvailable;
            if (mode.equals("O")) {
                isAvailable = availability.getAvailableDates().get(date.getTime());
            } else {
                isAvailable = dateAvailability.get(date.getTime());
            }

            // Days missing from the map count as unavailable, so they end up disabled and grey.
            if (isAvailable == null) {
                isAvailable = false;
            }

            cellView.setSelectable(isAvailable);
            cellView.setClickable(isAvailable);

            if (!isAvailable) {
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dateNumber.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                cellView.getDayOfMonthTextView().setText(spannableString);
                cellView.getDayOfMonthTextView().setTextSize(unselectedTextSize);
            } else {
                cellView.getDayOfMonthTextView().setTextSize(selectedTextSize);
            }
        } else {
            // A cell earlier than the bound but on the same calendar day stays enabled; for
            // example, today's midnight cell is before now but still pickable.
            Date curDate = minDate != null ? minDate: new Date();
            if (date.before(curDate) && !AppUtils.isSameDay(date, curDate)) {
                cellView.setSelectable(false);
                cellView.setSelected(false);
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dateNumber.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                cellView.getDayOfMonthTextView().setText(spannableString);
            }
        }

        cellView.refreshDrawableState();
    }

    /**
     * Rebuilds dateAvailability from the offer's return map for a departure at date millis and
     * returns whether any kept day is available. It needs a non-null offer. endDate acts as the
     * earliest return and beginDate as the latest; each is off (0) when daysAfter is not positive
     * or daysBefore is negative. For example, with daysAfter 2, daysBefore 10 and departure D,
     * keys from D+2 days to D+10 days keep their values and all others become false.
     */
    boolean markAvailability(long date) {
        dateAvailability = new HashMap<Long, Boolean>();
        int daysBefore = availability.getDaysBefore();
        int daysAfter = availability.getDaysAfter();
        HashMap<Long, Boolean> returnAvailability = availability.getAvailabilityMap();

        long beginDate;
        if (daysBefore > -1) {
            beginDate = date + (daysBefore * DateUtils.DAY_IN_MILLIS);
        } else {
            beginDate = 0;
        }
        long endDate;

        if (daysAfter > 0) {
            endDate = date + (daysAfter * DateUtils.DAY_IN_MILLIS);
        } else {
            endDate = 0;
        }

        boolean hasValidReturn = false;
        for (long mapDate : returnAvailability.keySet()) {
            if (mapDate >= date &&  (endDate == 0 || mapDate >= endDate) && (beginDate == 0 || mapDate <= beginDate)) {
                if (returnAvailability.get(mapDate)) {
                    hasValidReturn = true;
                }
                dateAvailability.put(mapDate, returnAvailability.get(mapDate));
            } else {
                dateAvailability.put(mapDate, false);
            }
        }

        return hasValidReturn;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Seeds dateAvailability with the raw return map, so mode "R" works before markAvailability
     * runs; a null offer keeps the previous map.
     */
    public void setAvailability(SearchOffer offer) {
        this.availability = offer;
        if (offer != null) {
            this.dateAvailability = offer.getAvailabilityMap();
        }
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }
}
