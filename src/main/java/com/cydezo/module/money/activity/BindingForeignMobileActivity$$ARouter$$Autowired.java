/*
 * Copies the mode, targetFor and serialized map extras into a BindingForeignMobileActivity on
 * ARouter injection. The int fields fall back to their current values when an extra is missing.
 */
package com.cydezo.module.money.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BindingForeignMobileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class) ;
    BindingForeignMobileActivity substitute = (BindingForeignMobileActivity)target;
    substitute.mode = substitute.getIntent().getIntExtra("BindingForeignMobileActivity:Mode", substitute.mode);
    substitute.targetFor = substitute.getIntent().getIntExtra("BindingWechatActivity:targetFor", substitute.targetFor);
    // Unlike the int extras, getStringExtra has no default argument and yields null when the extra
    // is absent, which leaves mapJson null.
    substitute.mapJson = substitute.getIntent().getStringExtra("BindingForeignMobileActivity:map");
  }
}
