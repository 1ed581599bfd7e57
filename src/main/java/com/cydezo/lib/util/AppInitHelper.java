package com.cydezo.lib.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application for the helpers of this library. init() sets it; before that the current
 * application of the process is used.
 */
public class AppInitHelper {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return app;
    }

    public static Context getContext() {
        return getApp();
    }
}
