package com.cydezo.biz.strategy.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known position (and its city name), read without waiting for a new fix. The
 * values stay as they were when no permission or no fix is available.
 */
public final class LocationHelper {

    public static volatile double latitude;
    public static volatile double longitude;
    public static volatile String localityName = "";

    private LocationHelper() {
    }

    /** Updates the fields from the last known network or GPS position. */
    public static void requestLocation(Context context) {
        if (context == null) {
            return;
        }
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException ignored) {
            return;
        }
        if (best == null) {
            return;
        }
        latitude = best.getLatitude();
        longitude = best.getLongitude();
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                localityName = addresses.get(0).getLocality();
            }
        } catch (Exception ignored) {
            // no geocoder backend
        }
    }
}
