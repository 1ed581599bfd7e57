/*
 * Copies VerifyMobileActivity's routed intent extras into its type, mode and title fields when
 * ARouter.inject runs on the activity, as afterCreate does. Keys match the @Autowired names. A
 * missing int extra keeps the field's current value (0 by default); a missing title becomes null.
 */
package com.cydezo.module.login.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VerifyMobileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VerifyMobileActivity substitute = (VerifyMobileActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("VerifyMobileActivity:KEY_TYPE", substitute.type);
    substitute.mode = substitute.getIntent().getIntExtra("VerifyMobileActivity:KEY_MODE", substitute.mode);
    substitute.title = substitute.getIntent().getStringExtra("VerifyMobileActivity:KEY_TITLE");
  }
}
