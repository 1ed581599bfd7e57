/*
 * Requires a logged-in user: when UserInfoCache reports none, it opens the /login/phone/on route
 * from the current activity with request code 1 and returns true; otherwise it returns false.
 */
package com.cydezo.biz.strategy.login;

import com.alibaba.android.arouter.launcher.ARouter;

import androidx.annotation.NonNull;

import account.UserInfoCache;

import tv.fennevel.analytics.f.LifecycleTracker;
import tv.fennevel.arch.Interceptor;

/**
 * 必须登录
 */
public class LoginStrategy implements Interceptor {

    @Override
    public boolean intercept(@NonNull Interceptor.Callback callback) {
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation(LifecycleTracker.getInstance().getCurrentActivity(), 1);
            return true;
        }

        return false;
    }

}
