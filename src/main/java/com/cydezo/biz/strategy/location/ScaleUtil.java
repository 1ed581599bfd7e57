package com.cydezo.biz.strategy.location;

import android.content.res.Resources;

/** Sizes given for a 375-wide design, scaled to the screen width. */
public final class ScaleUtil {

    private ScaleUtil() {
    }

    /** The height of a {@code designHeight} x {@code designWidth} box shown full screen width. */
    public static int scaleHeight(int designHeight, int designWidth) {
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return designWidth <= 0 ? designHeight : screenWidth * designHeight / designWidth;
    }
}
