/*
 * Keeps one gift panel view per activity in a static map; putView replaces any earlier entry for
 * that activity, and getView returns null when none is stored.
 */
package com.cydezo.module.live_room.controller.gift_bag_list_new;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class GiftBagViewRegistry {

    private static HashMap<Activity, GiftBagView> views = new HashMap<>();

    public static GiftBagView getView(@NonNull Activity activity) {
        return views.get(activity);
    }

    /**
     * Returns true only when the activity had an entry whose value was non-null.
     */
    public static boolean removeView(@NonNull Activity activity) {
        if (!views.isEmpty() && views.containsKey(activity)) {
            return views.remove(activity) != null;
        }

        return false;
    }

    public static void putView(@NonNull Activity activity, @NonNull GiftBagView view) {
        views.put(activity, view);
    }
}
