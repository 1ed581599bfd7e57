/*
 * Looks up the app service by the ARouter path "/app/android/utils/service" on every call and
 * forwards a device id or channel name query to it.
 */
package com.cydezo.biz.strategy.serviceutil;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.router.AppService;

/**
 * Utility class to get app info such as deviceID,channelName.
 */
public class AppServiceHelper {

    @Deprecated
    public static String getDeviceId(Context context) {
        AppService applicationInfoService = (AppService) ARouter.getInstance().build("/app/android/utils/service").navigation();
        // The navigation result is cast and used directly. If navigation() yields null, this call
        // throws NullPointerException.
        return applicationInfoService.getDeviceId(context);
    }

    @Deprecated
    public static String getChannelName(Context context) {
        AppService applicationInfoService = (AppService) ARouter.getInstance().build("/app/android/utils/service").navigation();
        return applicationInfoService.getChannelName(context);
    }
}
