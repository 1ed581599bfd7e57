/*
 * Copies four string extras from the launching intent into the target activity's profile fields,
 * using the same keys its @Autowired annotations name; the target must be a UserInfoActivity or
 * the cast fails.
 */
package com.cydezo.module.userpage.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserInfoActivity substitute = (UserInfoActivity)target;
    // A key absent from the intent leaves its field null, because getStringExtra returns null for
    // missing extras.
    substitute.userAge = substitute.getIntent().getStringExtra("UserInfoActivity:key_userage");
    substitute.userEmotion = substitute.getIntent().getStringExtra("UserInfoActivity:key_useremotion");
    substitute.userLocation = substitute.getIntent().getStringExtra("UserInfoActivity:key_userlocation");
    substitute.userProfession = substitute.getIntent().getStringExtra("UserInfoActivity:key_userprofession");
  }
}
