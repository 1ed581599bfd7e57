/*
 * Reads facts about the device and app (connectivity, package name and version, Android id) and
 * forwards service status changes to the app's listener.
 */
package com.tm.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.tm.sdk.proxy.Proxy;

public class DeviceUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // An unknown version reads as "" for the name and 0 for the code.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Any failure of the package lookup gives null, which the version getters turn into those
     * defaults.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** This device's key for the proxy core: its Android id. */
    public static String getDeviceKey(Context context) {
        // Settings.Secure.getString returns null when the value is absent; DefaultBackend stores
        // that as "".
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Tells the app when the service status of the order changes (0 is in service). */
    public static void onServiceStatusChanged(int oldStatus, int newStatus) {
        // An unchanged status sends nothing; for example, 2 to 0 reports true (in service) and 0
        // to 3 reports false.
        if (oldStatus != newStatus && Proxy.getTMCPListener() != null) {
            Proxy.getTMCPListener().onServiceStatusChanged(newStatus == 0);
        }
    }
}
