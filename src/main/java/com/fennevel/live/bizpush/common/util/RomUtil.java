package com.fennevel.live.bizpush.common.util;

import android.os.Build;

/**
 * Which phone maker's system the app runs on (each has its own push channel).
 */
public final class RomUtil {

    private RomUtil() {
    }

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
