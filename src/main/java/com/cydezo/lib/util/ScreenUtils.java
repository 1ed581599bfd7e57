package com.cydezo.lib.util;

import android.app.Activity;
import android.provider.Settings;

public class ScreenUtils extends ScreenUtil2 {

    /**
     * The window's brightness, 0..255; the system setting when the window follows it.
     */
    public static int getBrightness(Activity activity) {
        float b = activity.getWindow().getAttributes().screenBrightness;
        if (b >= 0) {
            return (int) (b * 255);
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }
}
