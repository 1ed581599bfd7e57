/*
 * Registers one default-network callback per process, on the first getInstance call, and passes
 * its available and lost events to one listener that can be replaced at any time.
 */
package com.tm.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Tells its listener when the default network comes and goes.
 */
public class NetworkMonitor {

    public interface Listener {
        void onAvailable();

        void onLost();
    }

    private static NetworkMonitor instance;
    /**
     * volatile, so a listener set on one thread is seen by the callback thread without locking.
     */
    private volatile Listener listener;

    private NetworkMonitor(Application application) {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // registerDefaultNetworkCallback needs API level 24 or later; while no listener is set,
        // events are dropped, not queued.
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Reading the field once into a local means a listener cleared between the check
                // and the call cannot cause a null dereference.
                Listener l = listener;
                if (l != null) {
                    l.onAvailable();
                }
            }

            @Override
            public void onLost(Network network) {
                Listener l = listener;
                if (l != null) {
                    l.onLost();
                }
            }
        });
    }

    public static synchronized NetworkMonitor getInstance(Application application) {
        if (instance == null) {
            instance = new NetworkMonitor(application);
        }
        return instance;
    }

    /**
     * Replaces any earlier listener; only one receives events, and null stops delivery.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
