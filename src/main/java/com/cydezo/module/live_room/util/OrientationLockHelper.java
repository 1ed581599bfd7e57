package com.cydezo.module.live_room.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Switches the room between portrait and landscape full screen. While locked (a setting dialog or
 * the lock button) or held in portrait (gift PK), the full-screen toggle does nothing.
 */
public class OrientationLockHelper {

    private final Activity activity;
    private boolean locked;
    private boolean portraitOnly;

    public OrientationLockHelper(Activity activity) {
        this.activity = activity;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Keeps the room in portrait from now on.
     */
    public void lockOrientation() {
        portraitOnly = true;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void toggleFullScreen() {
        if (locked || portraitOnly) {
            return;
        }
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void exitFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
