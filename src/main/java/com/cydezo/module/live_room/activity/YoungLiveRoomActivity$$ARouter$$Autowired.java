/*
 * ARouter-generated injector for YoungLiveRoomActivity: inject casts the target to that activity
 * and copies the intent's "play_url" string extra into its playUrl field.
 */
package com.cydezo.module.live_room.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class YoungLiveRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    YoungLiveRoomActivity substitute = (YoungLiveRoomActivity)target;
    // When the extra is absent, getStringExtra yields null, so playUrl is null.
    substitute.playUrl = substitute.getIntent().getStringExtra("play_url");
  }
}
