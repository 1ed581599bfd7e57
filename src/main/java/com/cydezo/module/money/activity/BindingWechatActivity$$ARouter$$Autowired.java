/*
 * Copies the targetFor and mode int extras into a BindingWechatActivity on ARouter injection,
 * keeping each field's current value when its extra is missing.
 */
package com.cydezo.module.money.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BindingWechatActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class) ;
    BindingWechatActivity substitute = (BindingWechatActivity)target;
    substitute.targetFor = substitute.getIntent().getIntExtra("BindingWechatActivity:targetFor", substitute.targetFor);
    // The mode key carries the BindingWechatActivity prefix, while targetFor shares its key with
    // the later screens of the flow.
    substitute.mode = substitute.getIntent().getIntExtra("BindingWechatActivity:Mode", substitute.mode);
  }
}
