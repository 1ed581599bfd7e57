/*
 * When ARouter.inject is called, copies the "is_open" boolean extra from the launching Intent into
 * YoungModeHintActivity.isOpen; if the extra is absent, the field keeps its current value.
 */
package com.cydezo.module.homepage.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class YoungModeHintActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    YoungModeHintActivity substitute = (YoungModeHintActivity)target;
    substitute.isOpen = substitute.getIntent().getBooleanExtra("is_open", substitute.isOpen);
  }
}
