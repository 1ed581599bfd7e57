/*
 * Copies the web, title, shareable and anchor_id intent extras into the matching fields of a
 * HorAdsWebActivity when that activity calls ARouter's inject in onCreate.
 */
package com.cydezo.module.h5;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class HorAdsWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HorAdsWebActivity substitute = (HorAdsWebActivity)target;
    substitute.webUrl = substitute.getIntent().getStringExtra("web");
    substitute.title = substitute.getIntent().getStringExtra("title");
    // When the extra is absent, shareable keeps the field's current value, while the string extras
    // become null.
    substitute.shareable = substitute.getIntent().getBooleanExtra("shareable", substitute.shareable);
    substitute.anchorId = substitute.getIntent().getStringExtra("anchor_id");
  }
}
