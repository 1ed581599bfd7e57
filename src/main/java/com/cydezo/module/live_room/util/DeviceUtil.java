/*
 * Reads orientation and aspect ratio from the context's resources for the room dialogs.
 */
package com.cydezo.module.live_room.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen shape helpers of the room dialogs.
 */
public class DeviceUtil {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True for screens longer than 16:9, such as 18:9 phones.
     */
    public static boolean isWideScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // The limit is 16/9 plus 0.01, about 1.788: 2160x1080 gives 2.0 and counts as wide,
        // 1920x1080 gives 1.778 and does not; a zero short side returns false instead of dividing.
        return shortSide > 0 && (float) longSide / shortSide > 16f / 9f + 0.01f;
    }
}
