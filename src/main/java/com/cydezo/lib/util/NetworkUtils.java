/*
 * Answers questions about the active network from ConnectivityManager: whether it is connected,
 * whether it is Wi‑Fi, and a coarse type name. The three core checks go through activeInfo, so a
 * missing service or no active network reads as not connected or "none". The no-argument overloads
 * use the context from AppInitHelper, and the remaining methods are aliases of isConnected, isWifi
 * and getNetworkType.
 */
package com.cydezo.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The state of the active network connection.
 */
public class NetworkUtils {

    /**
     * Null when the system gives no ConnectivityManager or no network is active; every caller
     * treats null as disconnected.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isConnected(AppInitHelper.getContext());
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isAvailable() {
        return isConnected();
    }

    public static boolean isAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // A Wi‑Fi network that is still connecting gives false, because isConnected is checked
        // before the type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi() {
        return isWifi(AppInitHelper.getContext());
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }

    /**
     * "wifi", "2g", "3g", "4g", "mobile" or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // Checked before the type, so a network that exists but is not connected gives "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Maps the mobile subtype to a generation: LTE gives "4g", HSPA "3g" and EDGE "2g".
            // Any subtype not listed, including an unknown one, gives "mobile".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3g";
                default:
                    return "mobile";
            }
        }
        // Transport types other than Wi‑Fi and mobile, such as ethernet, also give "mobile".
        return "mobile";
    }

    public static String getNetworkType() {
        return getNetworkType(AppInitHelper.getContext());
    }

    public static String getNetworkName(Context context) {
        return getNetworkType(context);
    }

    public static String getNetworkTypeName() {
        return getNetworkType();
    }

    public static String getConnType() {
        return getNetworkType();
    }
}
