package com.cydezo.biz.core.base.router;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Opens the mobile number verification; served at "/login/verify/mobile/service". */
public interface MobileVerifyService extends IProvider {
    void verifyMobile(Activity activity);
}
