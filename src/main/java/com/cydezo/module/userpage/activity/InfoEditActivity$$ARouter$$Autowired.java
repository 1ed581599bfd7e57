/*
 * Copies the launching Intent's routing extras into an InfoEditActivity's fields when ARouter
 * injection runs; for the two int fields the current value is passed as the default, so a missing
 * extra leaves it unchanged.
 */
package com.cydezo.module.userpage.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InfoEditActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        InfoEditActivity substitute = (InfoEditActivity) target;
        substitute.type = substitute.getIntent().getIntExtra("InfoEditActivity:type", substitute.type);

        // getStringExtra takes no default, so a missing title or text extra sets the field to
        // null, replacing its initial value.
        substitute.title = substitute.getIntent().getStringExtra("InfoEditActivity:title");
        substitute.text = substitute.getIntent().getStringExtra("InfoEditActivity:text");
        substitute.maxLength = substitute.getIntent().getIntExtra("InfoEditActivity:length", substitute.maxLength);
    }
}
