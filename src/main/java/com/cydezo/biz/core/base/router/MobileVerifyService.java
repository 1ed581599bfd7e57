package com.cydezo.biz.core.base.router;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Opens the mobile number verification; served at "/login/verify/mobile/service". Callers may
 * also hold it as {@link MobileVerifier} or
 * {@link com.cydezo.biz.core.base.service.MobileVerifyService}.
 */
public interface MobileVerifyService extends IProvider, MobileVerifier,
        com.cydezo.biz.core.base.service.MobileVerifyService {
    void verifyMobile(Activity activity);

    @Override
    default void verify(Activity activity) {
        verifyMobile(activity);
    }

    default void start(Activity activity) {
        verifyMobile(activity);
    }

    @Override
    default void startVerify(Activity activity) {
        verifyMobile(activity);
    }
}
