/*
 * Copies launch extras into a CheckUserBgActivity. inject casts the target, fetches a
 * SerializationService from the router, and reads two JSON strings and two ints under the same
 * keys the activity's @Autowired annotations name.
 */
package com.cydezo.module.userpage.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckUserBgActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CheckUserBgActivity substitute = (CheckUserBgActivity)target;
    substitute.allUserBg = substitute.getIntent().getStringExtra("alluserbg");
    // Int extras fall back to the field's current value, so a missing key leaves the field
    // unchanged.
    substitute.bgPosition = substitute.getIntent().getIntExtra("bg_position", substitute.bgPosition);
    substitute.bgType = substitute.getIntent().getIntExtra("bg_type", substitute.bgType);
    substitute.dynamicBeanJson = substitute.getIntent().getStringExtra("dynamic_bean");
  }
}
