package com.cydezo.module.live_room.controller.heart_drawer.util;

import android.os.SystemClock;
import android.util.Pair;

import account.UserInfoCache;

import la.shanggou.live.proto.gateway.ZanUp;

/**
 * Decides whether a like (ZanUp) may go to the server: the user must be signed in, and likes are
 * sent at most once a second.
 */
public class ZanSender {

    private static final long MIN_INTERVAL_MS = 1000;

    private long lastSent;

    /**
     * @return first: Boolean verdict; second: the reason when refused, else null
     */
    public Pair<Boolean, String> canSend(ZanUp zanUp) {
        if (zanUp == null) {
            return new Pair<>(false, "no like");
        }
        if (!UserInfoCache.isLoggedIn()) {
            return new Pair<>(false, "not signed in");
        }
        long now = SystemClock.elapsedRealtime();
        if (lastSent != 0 && now - lastSent < MIN_INTERVAL_MS) {
            return new Pair<>(false, "too fast");
        }
        lastSent = now;
        return new Pair<>(true, null);
    }
}
