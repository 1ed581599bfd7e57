/*
 * Watches connectivity with ReactiveNetwork and calls a listener when the connection type changes
 * to mobile, WiFi or none. One subscription and the last seen type live in static fields shared by
 * all callers. monitor replaces any earlier subscription, and stop disposes it and forgets the
 * type. The first event after starting only records the type, so listeners hear changes, not the
 * initial state.
 */
package com.cydezo.lib.util;

import android.content.Context;
import android.text.TextUtils;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.disposables.Disposable;

public class NetworkStateMonitor {

    private static final String TAG = "n0";

    private static Disposable subscription;

    private static String currentState = "";
    private static final String STATE_NONE = "NONE";
    private static final String STATE_WIFI = "WIFI";
    private static final String STATE_MOBILE = "MOBILE";

    public static void monitor(Context context, final NetworkStateListener listener) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        // The application context is passed because the subscription outlives the call in a static
        // field. Observation runs on an I/O thread, and listener calls arrive on the main thread.
        subscription = ReactiveNetwork.observeNetworkConnectivity(context.getApplicationContext())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(NetworkInfo -> {

                    String name = NetworkInfo.typeName();
                    // An empty currentState marks the first event: starting on WIFI and then
                    // switching to MOBILE gives a single onMobile call. Type names other than the
                    // three constants update the state without any callback.
                    if (!TextUtils.isEmpty(currentState)) {
                        if (!TextUtils.equals(currentState, name)) {
                            if (TextUtils.equals(name, STATE_MOBILE)) {
                                listener.onMobile();
                            } else if (TextUtils.equals(name, STATE_WIFI)) {
                                listener.onWifi();
                            } else if (TextUtils.equals(name, STATE_NONE)) {
                                listener.onNone();
                            }
                        } else {
                            LogUtil.Logger.tagWarn(TAG, "TextUtils.equals(mCurrentState, name)");
                        }
                    }
                    currentState = name;
                }, throwable -> LogUtil.Logger.tagWarn(TAG, "throwable : " + throwable.toString()));
    }

    public static void stop() {
        // Clearing the state makes the next monitor call treat its first event as the initial one
        // again.
        currentState = "";
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * The callbacks are empty by default, so a subclass overrides only the ones it needs.
     */
    public static class NetworkStateListener {
        protected void onWifi() {

        }

        protected void onNone() {

        }

        protected void onMobile() {

        }
    }
}
