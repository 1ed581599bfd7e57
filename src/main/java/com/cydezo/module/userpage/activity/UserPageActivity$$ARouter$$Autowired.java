/*
 * Copies UserPageActivity's three launch extras into its fields when ARouter injection runs. A
 * missing uid or isShowing extra leaves that field at its current value, but the info string is
 * always overwritten and becomes null when its extra is absent.
 */
package com.cydezo.module.userpage.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserPageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserPageActivity substitute = (UserPageActivity)target;
    substitute.userId = substitute.getIntent().getIntExtra("UserPageActivity:uid", substitute.userId);
    substitute.userInfo = substitute.getIntent().getStringExtra("UserPageActivity:info");
    substitute.isShowing = substitute.getIntent().getBooleanExtra("UserPageActivity:isShowing", substitute.isShowing);
  }
}
