/*
 * Gives the current network type through one shared instance per process, created lazily under a
 * lock on the first getInstance call.
 */
package com.tm.sdk.model;

import android.content.Context;

import app.sdk.core.common.util.network.NetworkInfo2;

public class NetworkInfoManager {
    private static NetworkInfoManager instance;
    private final Context context;

    private NetworkInfoManager(Context context) {
        // Keeps the application context, so the static instance does not hold the caller's
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkInfoManager getInstance(Context context) {
        // Later calls reuse the first instance and ignore their context.
        if (instance == null) {
            instance = new NetworkInfoManager(context);
        }
        return instance;
    }

    /** "wifi", "mobile" or "none". */
    public String getNetworkType() {
        return NetworkInfo2.getNetworkType(context);
    }
}
