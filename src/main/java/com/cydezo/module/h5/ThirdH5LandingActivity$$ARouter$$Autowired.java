package com.cydezo.module.h5;

import c.b.a.a.d.a_2;

import com.alibaba.android.arouter.facade.c.f_2;
import com.alibaba.android.arouter.facade.d.i_2;

public class ThirdH5LandingActivity$$ARouter$$Autowired implements i_2 {
  private f_2 serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.f().a(f_2.class);
    ThirdH5LandingActivity substitute = (ThirdH5LandingActivity)target;
    substitute.webUrl = substitute.getIntent().getStringExtra("web");
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
