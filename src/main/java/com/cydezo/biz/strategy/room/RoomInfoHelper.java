package com.cydezo.biz.strategy.room;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import tv.fennevel.analytics.Analytics;

/**
 * The room the user is in, for views that only have a context: the room id the live room last
 * reported (the analytics page parameter), and the room number from the room page's extras.
 */
public final class RoomInfoHelper {

    private RoomInfoHelper() {
    }

    /** The current room id as text ("" outside a room). */
    public static String getRoomId(Context context) {
        String id = Analytics.getInstance().getCurrentRoomId();
        return id == null ? "" : id;
    }

    /** The current room's number as shown to users, or "" when the page does not carry it. */
    public static String getRoomNo(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return "";
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return "";
        }
        for (String key : new String[]{"room_no", "roomNo", "no"}) {
            Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
            if (value != null) {
                return String.valueOf(value);
            }
        }
        return "";
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
