package com.cydezo.module.live_room.util;

import android.content.Context;

import com.cydezo.module.live_room.RoomViewProvider;

/**
 * Room helpers.
 */
public class LiveRoomUtils {

    /**
     * Id of the room the context shows, as text for UrlUtils.appendFuid; empty outside a room.
     */
    public static String getFuid(Context context) {
        if (context instanceof RoomViewProvider) {
            return String.valueOf(((RoomViewProvider) context).getRoomViewModel().getRoomId());
        }
        return "";
    }
}
