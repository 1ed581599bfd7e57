/*
 * Converts dp and sp to pixels and back with the density and scaledDensity of
 * Resources.getSystem(), so no Context is read. Each Context overload and alias forwards to one of
 * a few core methods. Integer results round to nearest by adding 0.5 before the cast; the float
 * variants keep the unrounded product.
 */
package com.cydezo.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Conversions between dp, sp and pixels with the display metrics of the app (the Context
 * arguments are not needed and may be null).
 */
public class DimenUtil {

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    private static float scaledDensity() {
        return Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    public static int dp2px(float dp) {
        // Rounds to nearest: 10dp at density 2.625 is 26.25, plus 0.5 is 26.75, and the cast gives
        // 26.
        return (int) (dp * density() + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static float dpToPxFloat(float dp) {
        // No rounding: 10dp at density 2.625 stays 26.25, for code that takes fractional pixels.
        return dp * density();
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dpToPxFloat(dp);
    }

    public static float dipToPixelsF(float dp) {
        return dpToPxFloat(dp);
    }

    public static int px2dp(float px) {
        // The inverse of dp2px: 27px at density 2.625 is about 10.29, which rounds to 10.
        return (int) (px / density() + 0.5f);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font-size setting, so the result follows that setting.
        return (int) (sp * scaledDensity() + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return sp2px(sp);
    }

    public static int spToPx(float sp) {
        return sp2px(sp);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(sp);
    }

    public static int toPixels(float sp) {
        return sp2px(sp);
    }

    public static int toPixels(Context context, float sp) {
        return sp2px(sp);
    }

    public static int toPixelSize(float sp) {
        return sp2px(sp);
    }

    public static int scale(Context context, float sp) {
        return sp2px(sp);
    }

    /**
     * A text size in sp for TextView.setTextSize, which takes sp: the value as it is.
     */
    public static float toTextSize(float sp) {
        return sp;
    }

    public static float toTextSize(Context context, float sp) {
        // Returns pixels: the sp value passed through sp2px, rounded to an int and widened to
        // float.
        return sp2px(sp);
    }

    public static float scaleTextSize(float sp) {
        // Unrounded pixels for sp, computed by the platform's TypedValue.applyDimension with the
        // system display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
