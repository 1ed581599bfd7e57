/*
 * Copies the "FROM_SKILL" boolean intent extra into the activity's fromSkill field, keeping the
 * field's current value when the extra is absent; the activity's
 * ARouter.getInstance().inject(this) call runs it.
 */
package com.cydezo.module.userpage.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserPublishDynamicActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserPublishDynamicActivity substitute = (UserPublishDynamicActivity)target;
    substitute.fromSkill = substitute.getIntent().getBooleanExtra("FROM_SKILL", substitute.fromSkill);
  }
}
