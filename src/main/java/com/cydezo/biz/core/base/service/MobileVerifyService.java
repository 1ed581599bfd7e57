package com.cydezo.biz.core.base.service;

import android.app.Activity;

/**
 * Starts the mobile number verification. Every
 * {@link com.cydezo.biz.core.base.router.MobileVerifyService} (the service at
 * "/login/verify/mobile/service") is one of these.
 */
public interface MobileVerifyService {
    void startVerify(Activity activity);
}
