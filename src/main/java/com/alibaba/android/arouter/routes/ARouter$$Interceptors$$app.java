/*
 * Registers the app's only route interceptor with ARouter, keyed by its priority.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.cydezo.biz.strategy.route.interceptor.LiveRoomInterceptor;

import java.util.Map;

/**
 * The app's route interceptors by priority, for ARouter's LogisticsCenter.
 */
public class ARouter$$Interceptors$$app implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        // The key is the interceptor's priority, so another interceptor added here needs a
        // different number.
        interceptors.put(1, LiveRoomInterceptor.class);
    }
}
