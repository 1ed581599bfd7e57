package com.cydezo.module.awesome.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LiveTransitActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LiveTransitActivity substitute = (LiveTransitActivity)target;
    // roomId is overwritten on every injection and becomes null when the extra is absent.
    substitute.roomId = substitute.getIntent().getStringExtra("roomId");
    // The field is only assigned when the extra is present, so an absent extra leaves
    // fromMipushTest as it was.
    if (substitute.getIntent().hasExtra("fromMipushTestActivity")) {
      substitute.fromMipushTest = substitute.getIntent().getBooleanExtra("fromMipushTestActivity", false);
    }
  }
}
