/*
 * Copies the "allbgjson" string extra of the target activity's launching Intent into its allBgJson
 * field when ARouter injects that EditUserBgActivity.
 */
package com.cydezo.module.userpage.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class EditUserBgActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast requires the target to be an EditUserBgActivity, or it throws
        // ClassCastException.
        EditUserBgActivity substitute = (EditUserBgActivity) target;
        // getStringExtra yields null when the extra is absent, and initViews checks for that null.
        substitute.allBgJson = substitute.getIntent().getStringExtra("allbgjson");
    }
}
