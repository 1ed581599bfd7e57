package com.cydezo.biz.strategy.login;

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
        if (!UserInfoCache.isLogin()) {
            c.b.a.a.d.a_2.f().a("/login/phone/on").a(LifecycleTracker.getInstance().getCurrentActivity(), 1);
            return true;
        }

        return false;
    }

}
