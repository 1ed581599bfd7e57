package com.dravavik.live.mintv.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.router.AppService;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.util.DeviceIdUtil;

/**
 * The device id and install channel, for modules that may not reach the app's classes.
 */
@Route(path = RoutePaths.APP_UTILS_SERVICE)
public class AppServiceImpl implements AppService {

    @Override
    public void init(Context context) {
    }

    @Override
    public String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId();
    }

    @Override
    public String getChannelName(Context context) {
        return BaseApplication.getChannel();
    }
}
