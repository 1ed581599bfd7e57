/*
 * Reads the orientation and window flags of the activity that LifecycleTracker reports as current;
 * both methods answer false when there is none.
 */
package tv.fennevel.analytics.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.WindowManager;

import tv.fennevel.analytics.f.LifecycleTracker;

/** Orientation and full-screen state of the activity in front. */
public class ScreenState {

    public static boolean isLandscape() {
        Activity activity = LifecycleTracker.getInstance().getCurrentActivity();
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isFullScreen() {
        Activity activity = LifecycleTracker.getInstance().getCurrentActivity();
        // True only when FLAG_FULLSCREEN is set in the window attributes of that activity.
        return activity != null && activity.getWindow() != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
