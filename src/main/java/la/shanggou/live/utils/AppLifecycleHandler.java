package la.shanggou.live.utils;

import android.app.Activity;

import tv.fennevel.analytics.f.LifecycleTracker;

/** App-wide actions on the activity stack. */
public class AppLifecycleHandler {

    private static final String RECREATION_LIVE_ACTIVITY = "RecreationLiveActivity";

    /** Closes the live room if it is the activity in front. */
    public static void finishRecreationLiveActivitiesAlt() {
        Activity activity = LifecycleTracker.getInstance().getCurrentActivity();
        if (activity != null && RECREATION_LIVE_ACTIVITY.equals(activity.getClass().getSimpleName())) {
            activity.finish();
        }
    }
}
