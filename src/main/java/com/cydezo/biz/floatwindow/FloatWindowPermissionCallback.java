/*
 * Records how the overlay-permission guide ended. On success it clears the need-show flag, turns
 * on the live-bar, small-window and permission flags, and logs. On cancel it clears the
 * permission-dialog and permission flags so showPermissionDialog can show again. Both paths then
 * log event 3154 renamed windowleave and return true.
 */
package com.cydezo.biz.floatwindow;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

final class FloatWindowPermissionCallback implements CancelableTask {

    @Override
    public boolean isEnabled() {
        Analytics.getInstance().trackEvent(3156);
        FloatWindowHelper.setNeedShowFloatWindow(false);
        FloatWindowHelper.setLiveBar(true);
        FloatWindowHelper.setFloatWindow(true);
        FloatWindowHelper.setFloatWindowPermission(true);
        Analytics.getInstance().trackEvent(3154, FloatWindowPermissionCallback::applyWindowLeaveEvent);
        return true;
    }

    @Override
    public boolean onCancel() {
        Analytics.getInstance().trackEvent(3155);
        FloatWindowHelper.setOpenPermissionDialog(false);
        FloatWindowHelper.setFloatWindowPermission(false);
        Analytics.getInstance().trackEvent(3154, FloatWindowPermissionCallback::applyWindowLeaveEvent);
        return true;
    }

    private static LogEventModel applyWindowLeaveEvent(LogEventModel logEventModel) {
        logEventModel.eventName = "windowleave";
        return logEventModel;
    }
}
