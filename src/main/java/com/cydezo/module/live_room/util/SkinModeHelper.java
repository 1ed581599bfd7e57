package com.cydezo.module.live_room.util;

/**
 * Remembers that the day/night skin was changed from the room settings until the room applies it.
 */
public class SkinModeHelper {

    private static boolean modeChanged;

    public static void setModeChanged(boolean changed) {
        modeChanged = changed;
    }

    public static boolean isModeChanged() {
        return modeChanged;
    }

    /**
     * Called when the room applies a skin: the pending change is consumed.
     *
     * @return true when the skin was changed from the settings
     */
    public static boolean applySkinOnRecreate() {
        boolean changed = modeChanged;
        modeChanged = false;
        return changed;
    }
}
