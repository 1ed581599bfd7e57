/*
 * ARouter injector for BuyGuardActivity. inject casts its target and copies the intent extra
 * "intent_change_room_id" into the activity's roomId field, so it must run before roomId is read.
 */
package com.cydezo.module.buy_guard.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BuyGuardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BuyGuardActivity substitute = (BuyGuardActivity)target;
    // This assignment works because roomId is package-private and this class shares its package.
    // If the extra is absent, roomId becomes null.
    substitute.roomId = substitute.getIntent().getStringExtra("intent_change_room_id");
  }
}
