/*
 * Reads screen size, density, orientation, layout direction and the system animation scale, and
 * renders a view into a bitmap. Size and density come from the system Resources, while orientation
 * and the animation setting use the context from AppInitHelper.
 */
package com.cydezo.lib.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class ScreenUtil2 {

    public static int getScreenWidth() {
        // The width is in pixels, not dp; dividing by getDensity gives dp, so 1080 at density 3.0
        // is 360 dp.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean isLandscape() {
        return AppInitHelper.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isRtl() {
        // The direction comes from the default locale, not from a view.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * True when the system's animations are switched off (animator duration scale 0).
     */
    public static boolean isGiftAnimDisabled() {
        // A missing setting reads as 1, meaning animations are on.
        return Settings.Global.getFloat(AppInitHelper.getContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    /**
     * Devices from Android 5 on.
     */
    public static boolean isSupportedDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The view drawn into a bitmap of its size; null when it has not been laid out.
     */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes four bytes a pixel, so a 1080 by 1920 view needs about 8.3 million
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
