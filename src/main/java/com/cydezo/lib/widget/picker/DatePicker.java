/*
 * Builds year, month and day NumberPickers in an AlertDialog; the day picker's upper bound follows
 * the chosen year and month. The starting year comes from setSelectedItem if it lies within the
 * range, otherwise it is the last year of the range. The month is clamped to 1–12, and the day
 * always starts at 1. On OK the listener is called only if it implements
 * OnYearMonthDayPickListener, with a month from 1 to 12.
 */
package com.cydezo.lib.widget.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A dialog to pick a year, month and day within a range of years.
 */
public class DatePicker {

    /**
     * A marker type; only its subinterface is ever called back.
     */
    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(int year, int month, int day);
    }

    private final Activity activity;
    private int startYear = 1970;
    /**
     * Read once, when the picker is created.
     */
    private int endYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * -1 is outside the default range, so with no selection the dialog opens on endYear.
     */
    private int selectedYear = -1;
    private int selectedMonth = 1;
    private OnDatePickListener listener;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        // An end before the start is raised to the start, giving a one-year range.
        this.endYear = Math.max(startYear, endYear);
    }

    public void setSelectedItem(int year, int month) {
        this.selectedYear = year;
        this.selectedMonth = month;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker year = picker(startYear, endYear,
                selectedYear < startYear || selectedYear > endYear ? endYear : selectedYear);
        final NumberPicker month = picker(1, 12, Math.max(1, Math.min(12, selectedMonth)));
        final NumberPicker day = picker(1, daysIn(year.getValue(), month.getValue()), 1);
        NumberPicker.OnValueChangeListener fixDays = (p, o, n) -> {
            // Recomputed after every year or month change. NumberPicker lowers the current day to
            // the new maximum, e.g. day 31 becomes 30 when a 30-day month is chosen.
            day.setMaxValue(daysIn(year.getValue(), month.getValue()));
        };
        year.setOnValueChangedListener(fixDays);
        month.setOnValueChangedListener(fixDays);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        row.addView(year, lp);
        row.addView(month, new LinearLayout.LayoutParams(lp));
        row.addView(day, new LinearLayout.LayoutParams(lp));
        new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener instanceof OnYearMonthDayPickListener) {
                        ((OnYearMonthDayPickListener) listener).onDatePicked(year.getValue(), month.getValue(), day.getValue());
                    }
                })
                .show();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker p = new NumberPicker(activity);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        // The wheel stops at both ends instead of wrapping, e.g. from 12 back to 1.
        p.setWrapSelectorWheel(false);
        return p;
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time fields, so only the year and month set next decide the
        // result.
        c.clear();
        // Calendar months count from 0, so month 1 maps to January. Day 1 is valid in every month,
        // and getActualMaximum then gives 28 to 31, or 29 for February of a leap year.
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
