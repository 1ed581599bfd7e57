/*
 * Reads the display metrics from the context's resources and returns the pixel width and height as
 * a (width, height) pair.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

class DisplayUtils {

    /** The window's width and height in pixels. */
    static Pair<Integer, Integer> getWindowSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }
}
