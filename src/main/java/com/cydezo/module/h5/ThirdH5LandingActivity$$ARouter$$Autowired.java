/*
 * Copies the web and title intent extras into a ThirdH5LandingActivity when that activity calls
 * ARouter's inject. A missing extra sets the field to null, replacing the empty default.
 */
package com.cydezo.module.h5;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ThirdH5LandingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ThirdH5LandingActivity substitute = (ThirdH5LandingActivity)target;
    substitute.webUrl = substitute.getIntent().getStringExtra("web");
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
