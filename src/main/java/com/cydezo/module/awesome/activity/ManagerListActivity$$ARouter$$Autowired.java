/*
 * Copies the launch intent's anchorUid int extra into ManagerListActivity.anchorUid when
 * ARouter.inject runs.
 */
package com.cydezo.module.awesome.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ManagerListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ManagerListActivity substitute = (ManagerListActivity)target;
    // Passing the field as the default leaves it unchanged when the extra is missing, which for a
    // fresh activity means 0.
    substitute.anchorUid = substitute.getIntent().getIntExtra("anchorUid", substitute.anchorUid);
  }
}
