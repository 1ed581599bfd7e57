/*
 * Copies the ":AUTH_KEY" intent extra into LoginActivity.mAuthKey when ARouter injects the
 * activity.
 */
package com.cydezo.module.login.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        LoginActivity substitute = (LoginActivity)target;
        // If the extra is absent, mAuthKey is null, and hasAuthKey in LoginActivity treats it as
        // empty.
        substitute.mAuthKey = substitute.getIntent().getStringExtra(":AUTH_KEY");
    }
}
