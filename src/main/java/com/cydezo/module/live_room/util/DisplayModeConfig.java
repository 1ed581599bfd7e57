/*
 * Stores and reads two display flags, day mode and simplify mode, as booleans in the "config"
 * preferences store.
 */
package com.cydezo.module.live_room.util;

import com.cydezo.lib.util.PrefsUtil;

public class DisplayModeConfig {

    public static void setDayMode(boolean isDay) {
        PrefsUtil.get("config").putBoolean("is_mode_day", isDay);
    }

    public static void setSimplifyMode(boolean isSimplify) {
        PrefsUtil.get("config").putBoolean("is_mode_simplify", isSimplify);
    }

    public static boolean isDayMode() {
        // Day mode is on until something has been saved.
        return PrefsUtil.get("config").getBoolean("is_mode_day", true);
    }

    public static boolean isSimplifyMode() {
        // Simplify mode is off until it is set.
        return PrefsUtil.get("config").getBoolean("is_mode_simplify", false);
    }
}
