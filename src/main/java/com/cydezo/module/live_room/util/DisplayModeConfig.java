package com.cydezo.module.live_room.util;

import com.cydezo.lib.util.PrefsUtil;

/**
 * Getters and setters share the "config" name and keys. isDayMode passes true with its key and
 * isSimplifyMode passes false.
 */
public class DisplayModeConfig {

    public static void setDayMode(boolean isDay) {
        PrefsUtil.j("config").c("is_mode_day", isDay);
    }

    public static void setSimplifyMode(boolean isSimplify) {
        PrefsUtil.j("config").c("is_mode_simplify", isSimplify);
    }

    public static boolean isDayMode() {
        return PrefsUtil.j("config").b("is_mode_day", true);
    }

    public static boolean isSimplifyMode() {
        return PrefsUtil.j("config").b("is_mode_simplify", false);
    }
}
