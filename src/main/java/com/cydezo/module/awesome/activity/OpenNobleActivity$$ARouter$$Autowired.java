/*
 * Copies intent extras into OpenNobleActivity's @Autowired fields when the activity calls
 * ARouter.getInstance().inject(this) in its onCreate. Each extra key carries the
 * "OpenNobleActivity:" prefix followed by the name given in the field's annotation.
 */
package com.cydezo.module.awesome.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OpenNobleActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object substitute) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OpenNobleActivity substitute1 = (OpenNobleActivity) substitute;
    // Int and boolean extras fall back to the field's current value, so a missing extra keeps the
    // declared default, such as anchorUid -1. String extras have no fallback and become null when
    // absent.
    substitute1.nobleSelect =
        substitute1.getIntent().getIntExtra("OpenNobleActivity:noble_select",
            substitute1.nobleSelect);
    substitute1.anchorName =
        substitute1.getIntent().getStringExtra("OpenNobleActivity:noble_anchor_name");
    substitute1.anchorNo =
        substitute1.getIntent().getStringExtra("OpenNobleActivity:noble_anchor_no");
    substitute1.anchorUid =
        substitute1.getIntent().getIntExtra("OpenNobleActivity:noble_anchor_uid",
            substitute1.anchorUid);
    substitute1.fromMineInfo =
        substitute1.getIntent().getIntExtra("OpenNobleActivity:noble_from_mine_info",
            substitute1.fromMineInfo);
    substitute1.isActJump =
        substitute1.getIntent().getBooleanExtra("OpenNobleActivity:noble_is_actjump",
            substitute1.isActJump);
    substitute1.isSend =
        substitute1.getIntent().getBooleanExtra("OpenNobleActivity:noble_send", substitute1.isSend);
  }
}
