/*
 * Fills PwdLoginActivity.authKey from the launching intent's ":AUTH_KEY" string extra when ARouter
 * injection runs on that activity.
 */
package com.cydezo.module.login.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PwdLoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object object) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PwdLoginActivity substitute = (PwdLoginActivity)object;
    // getStringExtra gives null when the extra is absent, so authKey may be null.
    substitute.authKey = substitute.getIntent().getStringExtra(":AUTH_KEY");
  }
}
