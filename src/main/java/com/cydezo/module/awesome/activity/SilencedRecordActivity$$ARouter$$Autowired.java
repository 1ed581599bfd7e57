/*
 * Fills SilencedRecordActivity.anchorUid from the intent extra "anchorUid" when ARouter.inject is
 * called on it; without the extra, the field keeps its current value.
 */
package com.cydezo.module.awesome.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SilencedRecordActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        SilencedRecordActivity substitute = (SilencedRecordActivity)target;
        substitute.anchorUid = substitute.getIntent().getIntExtra("anchorUid", substitute.anchorUid);
    }
}
