/*
 * Fills MyCashExchangeActivity.balance from the launching intent when ARouter injection runs on
 * that activity.
 */
package com.cydezo.module.money.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class MyCashExchangeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyCashExchangeActivity substitute = (MyCashExchangeActivity)target;
    // When the extra is absent, the field's current value, 0 by default, is passed as the fallback
    // and so is kept.
    substitute.balance = substitute.getIntent().getIntExtra("MyCashExchangeActivity:balance", substitute.balance);
  }
}
