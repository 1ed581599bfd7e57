/*
 * Copies the routed uid into an OtherFollowActivity: inject casts the target and reads the
 * "OtherFollowActivity:uid" int extra from its intent.
 */
package com.cydezo.module.userpage.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OtherFollowActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        OtherFollowActivity substitute = (OtherFollowActivity)target;
        // The field's current value is passed as the default, so without the extra uid keeps its
        // initial -1.
        substitute.uid = substitute.getIntent().getIntExtra("OtherFollowActivity:uid", substitute.uid);
    }
}
