/*
 * Copies the extras of the Intent that started a RecreationLiveActivity into that activity's
 * @Autowired fields, one field per extra key. ARouter runs inject when the activity calls
 * ARouter.getInstance().inject(this), which RecreationLiveActivity.init does first. Int and
 * boolean reads pass the field's current value as the default, so a missing extra keeps the
 * initializer (fromHome stays true). String reads have no default, so a missing extra sets the
 * field to null.
 */
package com.cydezo.module.live_room.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecreationLiveActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast throws ClassCastException if inject is handed anything other than a
        // RecreationLiveActivity.
        RecreationLiveActivity substitute = (RecreationLiveActivity) target;
        // Each key must match the name in the field's @Autowired annotation exactly, including
        // case, or the extra is silently not found.
        substitute.liveroomIntoType = substitute.getIntent().getStringExtra("liveroom_into_type");
        substitute.anchorUid = substitute.getIntent().getIntExtra("anchorUid", substitute.anchorUid);
        substitute.taskType = substitute.getIntent().getIntExtra("task_type", substitute.taskType);
        substitute.no = substitute.getIntent().getStringExtra("no");
        substitute.categoryId = substitute.getIntent().getIntExtra("live_room_category_id", substitute.categoryId);
        substitute.playUrl = substitute.getIntent().getStringExtra("play_url");
        substitute.encryptUrl = substitute.getIntent().getStringExtra("encrypt_url");
        substitute.liveSwitch = substitute.getIntent().getStringExtra("liveroom_live_switch");
        substitute.fromHome = substitute.getIntent().getBooleanExtra("liveroom_from_home", substitute.fromHome);
        substitute.portraitUrl = substitute.getIntent().getStringExtra("LIVEROOM_PORTRAIT");
        substitute.playType = substitute.getIntent().getIntExtra("liveroom_play_type", substitute.playType);
        substitute.screenOrientation = substitute.getIntent().getBooleanExtra("liveroom_screen_orientation", substitute.screenOrientation);
        substitute.screenClean = substitute.getIntent().getBooleanExtra("LIVEROOM_SCREENCLEAN", substitute.screenClean);
        substitute.signinInfo = substitute.getIntent().getStringExtra("LIVEROOM_SIGNIN");
        substitute.luckyRedpacketInfo = substitute.getIntent().getStringExtra("liveroom_lucky_redpacket_info");
    }
}
