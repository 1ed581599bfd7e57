/*
 * Reads the int extra "MyFansActivity:uid" from the target activity's intent into its uid field
 * and leaves the current uid in place when the extra is absent.
 */
package com.cydezo.module.userpage.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyFansActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyFansActivity substitute = (MyFansActivity)target;
    substitute.uid = substitute.getIntent().getIntExtra("MyFansActivity:uid", substitute.uid);
  }
}
