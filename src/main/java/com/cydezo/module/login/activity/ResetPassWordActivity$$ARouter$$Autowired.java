/*
 * Copies the "mobile" intent extra into ResetPassWordActivity's mobile field when injection runs
 * for it.
 */
package com.cydezo.module.login.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ResetPassWordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ResetPassWordActivity substitute = (ResetPassWordActivity)target;
    // A missing extra sets mobile to null, replacing its "" default.
    substitute.mobile = substitute.getIntent().getStringExtra("mobile");
  }
}
