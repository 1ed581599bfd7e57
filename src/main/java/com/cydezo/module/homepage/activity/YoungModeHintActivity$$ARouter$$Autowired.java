package com.cydezo.module.homepage.activity;

import c.b.a.a.d.a_2;

import com.alibaba.android.arouter.facade.c.f_2;
import com.alibaba.android.arouter.facade.d.i_2;

public class YoungModeHintActivity$$ARouter$$Autowired implements i_2 {
  private f_2 serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.f().a(f_2.class);
    YoungModeHintActivity substitute = (YoungModeHintActivity)target;
    substitute.isOpen = substitute.getIntent().getBooleanExtra("is_open", substitute.isOpen);
  }
}
