/*
 * Checks the overlay permission, opens its settings page and requests it. Below Android M there is
 * no runtime overlay permission, so hasPermission returns true and the settings page falls back to
 * the app details page. requestPermission reports at once when the permission is granted.
 * Otherwise it registers a one-shot lifecycle callback, opens the settings page, and re-checks on
 * the first resume that follows any pause.
 */
package com.cydezo.biz.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The overlay ("draw over other apps") permission that the desktop float window needs.
 */
public class FloatWindowPermissions {

    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user grants the overlay permission to this app. */
    public static void openPermissionSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reports at once when the permission is already there. Otherwise opens the settings page and
     * reports when the user comes back to one of the app's activities.
     */
    public static void requestPermission(Context context, PermissionRequestListener listener) {
        if (hasPermission(context)) {
            if (listener != null) listener.onSuccess();
            return;
        }
        // Callbacks registered on the application see every activity of the app, whichever one the
        // user returns to.
        final Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Set by the first pause, which happens as the settings page covers the app. Resumes
            // seen before that are ignored.
            private boolean left;

            @Override
            public void onActivityPaused(Activity activity) {
                left = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!left) return;
                // The callback unregisters on the first qualifying resume, so each request reports
                // exactly once, or not at all when the listener is null.
                application.unregisterActivityLifecycleCallbacks(this);
                if (listener == null) return;
                if (hasPermission(activity)) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The page opens only after the callback is registered, so the pause it causes is not
        // missed.
        openPermissionSettings(context);
    }
}
