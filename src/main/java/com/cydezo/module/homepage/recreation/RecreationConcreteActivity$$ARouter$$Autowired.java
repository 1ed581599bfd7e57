/*
 * Copies the intent extras title, slug, type and cateId into the matching fields of a
 * RecreationConcreteActivity. title, slug and cateId become null when their extra is absent. type
 * keeps its current field value, default "1", when the intent has no extras or no type key.
 */
package com.cydezo.module.homepage.recreation;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class RecreationConcreteActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecreationConcreteActivity substitute = (RecreationConcreteActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.slug = substitute.getIntent().getStringExtra("slug");
    substitute.type = substitute.getIntent().getExtras() == null ? substitute.type : substitute.getIntent().getExtras().getString("type", substitute.type);
    substitute.cateId = substitute.getIntent().getStringExtra("cateId");
  }
}
