/*
 * Generated ARouter injector that fills LikeAndCommentsActivity's likeType from the launching
 * intent when ARouter's inject is called on the activity.
 */
package com.cydezo.module.userpage.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LikeAndCommentsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService =  ARouter.getInstance().navigation(SerializationService.class);
    LikeAndCommentsActivity substitute = (LikeAndCommentsActivity)target;
    // If the extra is absent, the field's current value (0 unless already changed) is kept.
    substitute.likeType = substitute.getIntent().getIntExtra("UserPageActivity:liketype", substitute.likeType);
  }
}
