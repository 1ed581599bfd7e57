/*
 * Responds to a detected screenshot by posting a LiveRoomEvent on the default EventBus, unless the
 * gesture_open preference is off.
 */
package com.cydezo.module.live_room.util.e0;

import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.screenshot.ScreenshotDetector;
import com.cydezo.module.live_room.event.LiveRoomEvent;

import org.greenrobot.eventbus.EventBus;

public class GestureOpenListener implements ScreenshotDetector.Listener {
    @Override
    public void onScreenshotTaken(String path) {
        // The screenshot path is not used, and the preference defaults to on.
        boolean isOpen = PrefsUtil.getDefault().getBoolean("gesture_open", true);
        if (isOpen) {
            EventBus.getDefault().post(new LiveRoomEvent());
        }
    }
}
