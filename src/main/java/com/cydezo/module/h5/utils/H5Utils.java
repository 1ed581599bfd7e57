package com.cydezo.module.h5.utils;

import android.app.Activity;

import com.cydezo.lib.util.StatusBarUtil;

/**
 * Window set-up shared by the full-screen web and picture pages.
 */
public class H5Utils {

    /** Draws the page under a translucent status bar. */
    public static void setImmersiveStatusBar(Activity activity) {
        StatusBarUtil.setTranslucentStatus(activity);
    }

    /** Prepares a full-screen page: the content goes under the status bar. */
    public static void initActivity(Activity activity) {
        setImmersiveStatusBar(activity);
    }
}
