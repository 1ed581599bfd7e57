/*
 * One timestamp shared by all callers in the process, kept under a class-wide lock, decides
 * whether a tap came too soon. isBlocked and guard return true for taps to drop, and isAllowed
 * returns the opposite.
 */
package com.cydezo.lib.util;

import android.os.SystemClock;

/**
 * Drops taps that follow the previous accepted tap too quickly.
 */
public class ClickGuard {

    private static final int DEFAULT_INTERVAL = 500;
    private static long lastClick;

    public static synchronized boolean isFastClick(int interval) {
        long now = SystemClock.elapsedRealtime();
        // A dropped tap leaves lastClick unchanged. With 500 ms, taps at 0, 300 and 600 ms accept
        // the first and third.
        if (now - lastClick < interval) {
            return true;
        }
        lastClick = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean guard(int interval) {
        return isFastClick(interval);
    }

    public static boolean isBlocked() {
        return isFastClick();
    }

    public static boolean isAllowed() {
        return !isFastClick();
    }
}
