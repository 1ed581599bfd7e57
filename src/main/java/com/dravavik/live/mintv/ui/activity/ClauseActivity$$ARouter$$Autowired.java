/*
 * ARouter injector for ClauseActivity. inject looks up the SerializationService and copies the
 * intent_cer_agree string extra into the activity's clauseAgree field, which is left null when the
 * extra is absent.
 */
package com.dravavik.live.mintv.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ClauseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  
  @Override
  public void inject(Object target) {
    this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ClauseActivity substitute = (ClauseActivity)target;
    substitute.clauseAgree = substitute.getIntent().getStringExtra("intent_cer_agree");
  }
}
