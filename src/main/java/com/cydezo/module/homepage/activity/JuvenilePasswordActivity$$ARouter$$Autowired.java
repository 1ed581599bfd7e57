/*
 * When ARouter.inject is called, copies the "JuvenileModel" boolean extra from the launching
 * Intent into JuvenilePasswordActivity.juvenileModel; if the extra is absent, the field keeps its
 * current value.
 */
package com.cydezo.module.homepage.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class JuvenilePasswordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JuvenilePasswordActivity substitute = (JuvenilePasswordActivity)target;
    substitute.juvenileModel = substitute.getIntent().getBooleanExtra("JuvenileModel", substitute.juvenileModel);
  }
}
