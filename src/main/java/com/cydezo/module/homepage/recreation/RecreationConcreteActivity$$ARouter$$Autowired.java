package com.cydezo.module.homepage.recreation;

import c.b.a.a.d.a_2;

import com.alibaba.android.arouter.facade.c.f_2;
import com.alibaba.android.arouter.facade.d.i_2;

public class RecreationConcreteActivity$$ARouter$$Autowired implements i_2 {
  private f_2 serializationService;

  @Override public void inject(Object target) {
    serializationService = a_2.f().a(f_2.class);
    RecreationConcreteActivity substitute = (RecreationConcreteActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.slug = substitute.getIntent().getStringExtra("slug");
    substitute.type = substitute.getIntent().getStringExtra("type");
    substitute.cateId = substitute.getIntent().getStringExtra("cateId");
  }
}
