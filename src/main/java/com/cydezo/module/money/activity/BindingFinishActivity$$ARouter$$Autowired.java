package com.cydezo.module.money.activity;

import c.b.a.a.d.a_2;

import com.alibaba.android.arouter.facade.c.f_2;
import com.alibaba.android.arouter.facade.d.i_2;

public class BindingFinishActivity$$ARouter$$Autowired implements i_2 {
  private f_2 serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.f().a(f_2.class) ;
    BindingFinishActivity substitute = (BindingFinishActivity)target;
    // When an extra is absent, each field keeps its own current value, so the field initializers
    // act as defaults.
    substitute.targetFor = substitute.getIntent().getIntExtra("BindingWechatActivity:targetFor", substitute.targetFor);
    substitute.mode = substitute.getIntent().getIntExtra("BindingFinishActivity:Mode", substitute.mode);
  }
}
