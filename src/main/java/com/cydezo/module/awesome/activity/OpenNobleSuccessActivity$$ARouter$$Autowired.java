/*
 * Copies the three route extras of the success page into its annotated fields when ARouter.inject
 * is called on that activity.
 */
package com.cydezo.module.awesome.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OpenNobleSuccessActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        OpenNobleSuccessActivity substitute = (OpenNobleSuccessActivity)target;
        substitute.nobleName = substitute.getIntent().getStringExtra("OpenNobleSuccessActivity:nobleName");
        // A missing boolean extra keeps the field's current value, while a missing name extra
        // makes nobleName null.
        substitute.openOrRenew = substitute.getIntent().getBooleanExtra("OpenNobleSuccessActivity:openOrRenew", substitute.openOrRenew);
        substitute.toOther = substitute.getIntent().getBooleanExtra("OpenNobleSuccessActivity:toOther", substitute.toOther);
    }
}
