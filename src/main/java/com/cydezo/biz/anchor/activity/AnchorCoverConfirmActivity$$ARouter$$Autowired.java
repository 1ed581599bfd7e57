/*
 * Fills the activity's extraFile and extraState fields from the string extras of its launching
 * Intent, under the same keys its @Autowired annotations name. It also looks up a
 * SerializationService through ARouter on each inject, which these two fields don't use.
 */
package com.cydezo.biz.anchor.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AnchorCoverConfirmActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AnchorCoverConfirmActivity substitute = (AnchorCoverConfirmActivity)target;
        substitute.extraFile = substitute.getIntent().getStringExtra("AnchorCoverConfirmActivity:extra_file");
        substitute.extraState = substitute.getIntent().getStringExtra("AnchorCoverConfirmActivity:extra_state");
    }
}
