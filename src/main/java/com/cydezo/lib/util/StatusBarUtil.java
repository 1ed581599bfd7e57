/*
 * Changes the window's status bar through window flags and the decor view's system UI visibility
 * bits. setColor makes the bar opaque and coloured, setTranslucentStatus lets layout extend under
 * a transparent bar, and setDarkIcons flips the light-status-bar bit that selects dark icons. Most
 * of the other public methods are aliases for these three. fitStatusBar pairs a transparent bar
 * with dark icons, and resetStatusBar undoes that with the theme's colour.
 */
package com.cydezo.lib.util;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar colour, translucency and icon colour. "Light mode" means a light bar with dark
 * icons, "dark mode" a dark bar with light icons.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // Looks up the platform dimension by name and gives 0 when the platform does not define
        // it.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Activity activity) {
        // The activity is not used; the result is the same system dimension.
        return getStatusBarHeight();
    }

    /**
     * Also gives the platform's value even on devices that show no navigation bar, and 0 only when
     * the dimension is undefined.
     */
    public static int getNavigationBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The colour is an ARGB value or a colour resource id.
     */
    public static void setColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with the draws-bar-backgrounds flag set and the
        // translucent flag cleared, so both are adjusted before the colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(resolveColor(activity, color));
    }

    private static int resolveColor(Activity activity, int color) {
        try {
            // An int counts as a resource id when its top byte is 0x7F, the app package's id
            // prefix, and it names a color resource. For example 0x7F060012 naming a color
            // resolves to that colour, and an opaque 0xFF2196F3 is used as given. A
            // half-transparent colour with alpha 0x7F that names no resource throws
            // NotFoundException here and is used unchanged.
            if (((color >>> 24) & 0xFF) == 0x7F && activity.getResources().getResourceTypeName(color).equals("color")) {
                return ContextCompat.getColor(activity, color);
            }
        } catch (Resources.NotFoundException ignored) {
        }
        return color;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }

    private static void setDarkIcons(Window window, boolean darkIcons) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears only the light-status-bar bit and keeps the other visibility flags; set
        // gives dark icons and cleared gives light ones.
        flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightMode(Activity activity) {
        setDarkIcons(activity.getWindow(), true);
    }

    public static void setLightMode(Activity activity, boolean light) {
        setDarkIcons(activity.getWindow(), light);
    }

    public static void setLightMode(Window window, boolean light) {
        setDarkIcons(window, light);
    }

    public static void setLightStatusBar(Activity activity) {
        setLightMode(activity);
    }

    public static void setStatusBarLightMode(Activity activity) {
        setLightMode(activity);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    public static void setStatusBarLightMode(Window window, boolean light) {
        setDarkIcons(window, light);
    }

    public static void setStatusBarDarkFont(Window window, boolean darkFont) {
        setDarkIcons(window, darkFont);
    }

    public static void setDarkMode(Activity activity) {
        setDarkIcons(activity.getWindow(), false);
    }

    public static void setDarkMode(Activity activity, boolean dark) {
        // Inverted here: dark true means a dark bar, so the icons turn light.
        setDarkIcons(activity.getWindow(), !dark);
    }

    /**
     * Lets the content run under a transparent status bar.
     */
    public static void setTranslucentStatus(Window window, boolean translucent) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // LAYOUT_FULLSCREEN lets content draw beneath the bar, LAYOUT_STABLE keeps the insets
        // steady when bars show or hide, and the transparent colour lets the content show through.
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Turning this off clears only the layout bits. The bar keeps its transparent colour
            // until setColor or resetStatusBar sets another.
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setTranslucentStatus(Activity activity) {
        setTranslucentStatus(activity.getWindow(), true);
    }

    public static void setWindowTranslucent(Window window, boolean translucent) {
        setTranslucentStatus(window, translucent);
    }

    public static void setStatusBarTranslucent(Window window, boolean translucent) {
        setTranslucentStatus(window, translucent);
    }

    public static void setStatusBar(Window window, boolean translucent) {
        setTranslucentStatus(window, translucent);
    }

    public static void setTranslucent(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void transparentStatusBar(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void setImmersive(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void fitStatusBar(Activity activity) {
        // The order does not matter, since each call reads the current flags and changes only its
        // own bits.
        setTranslucentStatus(activity);
        setLightMode(activity);
    }

    public static void adjustStatusBar(Activity activity) {
        fitStatusBar(activity);
    }

    public static void initStatusBar(Activity activity) {
        fitStatusBar(activity);
    }

    public static void setupStatusBar(Activity activity) {
        fitStatusBar(activity);
    }

    /**
     * Back to the theme's opaque status bar with light icons.
     */
    public static void resetStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Clears the layout bits first so that content moves back below the bar.
        setTranslucentStatus(window, false);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
        // Falls back to the current bar colour when the theme sets none; the TypedArray is
        // recycled once it has been read.
        window.setStatusBarColor(a.getColor(0, window.getStatusBarColor()));
        a.recycle();
        setDarkMode(activity);
    }
}
