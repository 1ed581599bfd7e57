/*
 * Tracks the activity most recently created, started or resumed through the application's
 * lifecycle callbacks, and holds it only weakly so a finished activity can still be garbage
 * collected. release unregisters from the running AnalyticsApplication and drops the reference.
 */
package tv.fennevel.analytics.g;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import tv.fennevel.analytics.engine.AnalyticsApplication;

/** Base activity callbacks: keeps the activity in front. */
public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> current;

    public Activity getCurrentActivity() {
        // Null before any callback, after release, after the current activity is destroyed, or
        // once the activity has been collected.
        return current == null ? null : current.get();
    }

    /** Stops listening and forgets the current activity. */
    public void release() {
        // Nothing is unregistered when no AnalyticsApplication instance exists yet.
        Application application = AnalyticsApplication.get();
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        current = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Created, started and resumed each replace the reference, so the last of these calls
        // decides which activity is current.
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current activity's destruction clears it; destroying an activity behind it
        // leaves the reference alone.
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }
}
