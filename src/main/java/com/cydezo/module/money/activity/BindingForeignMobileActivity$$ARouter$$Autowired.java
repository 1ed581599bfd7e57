package com.cydezo.module.money.activity;

import c.b.a.a.d.a_2;

import com.alibaba.android.arouter.facade.c.f_2;
import com.alibaba.android.arouter.facade.d.i_2;

public class BindingForeignMobileActivity$$ARouter$$Autowired implements i_2 {
  private f_2 serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.f().a(f_2.class) ;
    BindingForeignMobileActivity substitute = (BindingForeignMobileActivity)target;
    substitute.mode = substitute.getIntent().getIntExtra("BindingForeignMobileActivity:Mode", substitute.mode);
    substitute.targetFor = substitute.getIntent().getIntExtra("BindingWechatActivity:targetFor", substitute.targetFor);
    // getStringExtra yields null when the map extra is absent. afterCreate closes the screen if
    // parsing gives null.
    substitute.mapJson = substitute.getIntent().getStringExtra("BindingForeignMobileActivity:map");
  }
}
