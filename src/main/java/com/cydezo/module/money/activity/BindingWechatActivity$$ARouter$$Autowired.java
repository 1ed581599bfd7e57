package com.cydezo.module.money.activity;

import c.b.a.a.d.a_2;

import com.alibaba.android.arouter.facade.c.f_2;
import com.alibaba.android.arouter.facade.d.i_2;

public class BindingWechatActivity$$ARouter$$Autowired implements i_2 {
  private f_2 serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.f().a(f_2.class) ;
    BindingWechatActivity substitute = (BindingWechatActivity)target;
    // Absent extras keep the field values, so targetFor stays 1 and mode stays MODE_DEFAULT unless
    // passed.
    substitute.targetFor = substitute.getIntent().getIntExtra("BindingWechatActivity:targetFor", substitute.targetFor);
    substitute.mode = substitute.getIntent().getIntExtra("BindingWechatActivity:Mode", substitute.mode);
  }
}
