package tv.fennevel.analytics;

import android.app.Application;

/** Starts analytics for an application with the settings made through Analytics.builder(). */
public class AnalyticsStarter {

    public static void start(Application application) {
        Analytics.getInstance().init(application);
    }
}
