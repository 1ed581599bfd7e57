/*
 * Shows up to three NumberPickers in a row inside an AlertDialog; each lists the names of the
 * areas under the one picked to its left. Changing the province refills the cities and then the
 * counties; changing the city refills only the counties. Picker values are list indices, so on OK
 * the chosen province, city and county are read back by index. Only their names are passed to the
 * listener, with null for a level that is empty or hidden. Nothing is shown when the province list
 * is empty.
 */
package com.cydezo.lib.widget.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog to pick a province, a city and (unless hidden) a county.
 */
public class AddressPicker {

    public static class Area {
        private String areaId;
        private String areaName;

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }
    }

    public static class County extends Area {
    }

    public static class City extends Area {
        private List<County> counties;

        public List<County> getCounties() {
            // A missing list reads as a new empty list that is not stored, so adding to it changes
            // nothing.
            return counties == null ? new ArrayList<County>() : counties;
        }
    }

    public static class Province extends Area {
        private List<City> cities;

        public List<City> getCities() {
            return cities == null ? new ArrayList<City>() : cities;
        }
    }

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    private final Activity activity;
    private final List<Province> provinces;
    private boolean hideCounty;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, List<Province> provinces) {
        this.activity = activity;
        // A null list becomes empty, which makes show return without a dialog.
        this.provinces = provinces == null ? new ArrayList<Province>() : provinces;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (provinces.isEmpty()) {
            return;
        }
        LinearLayout row = new LinearLayout(activity);
        final NumberPicker provincePicker = new NumberPicker(activity);
        final NumberPicker cityPicker = new NumberPicker(activity);
        final NumberPicker countyPicker = new NumberPicker(activity);
        fill(provincePicker, provinces);
        // Runs fill for the province now picked, which also resets the city picker to index 0.
        Runnable updateCities = () -> fill(cityPicker, provinces.get(provincePicker.getValue()).getCities());
        // Must run after updateCities: it reads the city picker's value, which is a valid index
        // only once that picker holds the new province's cities. With no cities, the county picker
        // gets a single blank entry.
        Runnable updateCounties = () -> {
            List<City> cities = provinces.get(provincePicker.getValue()).getCities();
            fill(countyPicker, cities.isEmpty() ? null : cities.get(cityPicker.getValue()).getCounties());
        };
        updateCities.run();
        updateCounties.run();
        // A new province invalidates both the city list and the county list, and they are refilled
        // in that order.
        provincePicker.setOnValueChangedListener((p, o, n) -> {
            updateCities.run();
            updateCounties.run();
        });
        cityPicker.setOnValueChangedListener((p, o, n) -> updateCounties.run());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        row.addView(provincePicker, lp);
        row.addView(cityPicker, new LinearLayout.LayoutParams(lp));
        if (!hideCounty) {
            // The county picker is still built and filled when hidden; it is just not added to the
            // row.
            row.addView(countyPicker, new LinearLayout.LayoutParams(lp));
        }
        new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener == null) {
                        return;
                    }
                    Province province = provinces.get(provincePicker.getValue());
                    List<City> cities = province.getCities();
                    City city = cities.isEmpty() ? null : cities.get(cityPicker.getValue());
                    List<County> counties = city == null ? null : city.getCounties();
                    // Each level falls back to null from the one above: no cities means no city
                    // and no county, and a hidden county picker is never read.
                    County county = hideCounty || counties == null || counties.isEmpty() ? null : counties.get(countyPicker.getValue());
                    listener.onAddressPicked(province.getAreaName(), city == null ? null : city.getAreaName(),
                            county == null ? null : county.getAreaName());
                })
                .show();
    }

    private static void fill(NumberPicker picker, List<? extends Area> areas) {
        // An empty or null list still gets one blank name, so the picker always has at least the
        // range 0 to 0.
        String[] names = new String[areas == null || areas.isEmpty() ? 1 : areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas == null || areas.isEmpty() ? "" : areas.get(i).getAreaName();
        }
        // Clears the old names before the range changes, so the old array is never paired with a
        // new, larger range. The new names are set only after the max fits them.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Every refill starts at the first entry.
        picker.setValue(0);
    }
}
