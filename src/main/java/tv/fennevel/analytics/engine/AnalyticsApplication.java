package tv.fennevel.analytics.engine;

import android.app.Application;

import tv.fennevel.analytics.f.LifecycleTracker;

/** The application base: starts the lifecycle tracking that page analytics rest on. */
public class AnalyticsApplication extends Application {

    /** Set once the launch (or splash) activity has started. */
    public static boolean appStarted;

    private static AnalyticsApplication instance;

    public static AnalyticsApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LifecycleTracker.getInstance().init(this, false, false);
    }

    /** Whether events are collected; subclasses decide. */
    public boolean isAnalyticsEnabled() {
        return true;
    }
}
