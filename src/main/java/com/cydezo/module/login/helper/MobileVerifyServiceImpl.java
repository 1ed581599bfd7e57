package com.cydezo.module.login.helper;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.router.MobileVerifyService;
import com.cydezo.module.login.activity.VerifyMobileActivity;

/**
 * Mobile binding asked for before sending messages: confirms, then opens the verify page.
 */
@Route(path = "/login/verify/mobile/service")
public class MobileVerifyServiceImpl implements MobileVerifyService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void verifyMobile(Activity activity) {
        VerifyMobileActivity.startBindForMessage(activity);
    }
}
