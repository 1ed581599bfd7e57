/*
 * Copies two int intent extras into a BindingFinishActivity when ARouter injects it. Each field
 * keeps its current value when its extra is absent, so the field initializers act as the defaults.
 */
package com.cydezo.module.money.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BindingFinishActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class) ;
    BindingFinishActivity substitute = (BindingFinishActivity)target;
    // The key uses the BindingWechatActivity prefix, the same key the mobile-binding screen sends
    // when it forwards targetFor here.
    substitute.targetFor = substitute.getIntent().getIntExtra("BindingWechatActivity:targetFor", substitute.targetFor);
    substitute.mode = substitute.getIntent().getIntExtra("BindingFinishActivity:Mode", substitute.mode);
  }
}
