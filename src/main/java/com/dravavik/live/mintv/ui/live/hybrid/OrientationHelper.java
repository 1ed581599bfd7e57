/*
 * Reports whether an activity's current resource configuration is in landscape orientation.
 */
package com.dravavik.live.mintv.ui.live.hybrid;

import android.app.Activity;
import android.content.res.Configuration;

public class OrientationHelper {
    public static boolean isLandscape(Activity activity) {
        return Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
    }
}
