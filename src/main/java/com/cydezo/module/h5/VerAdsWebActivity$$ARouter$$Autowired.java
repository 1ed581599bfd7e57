/*
 * Copies intent extras into the fields of a VerAdsWebActivity when ARouter injects it, using the
 * same keys as the @Autowired annotations on those fields. String extras are read with no
 * fallback, so a missing key leaves that field null. Int and boolean extras fall back to the
 * field's current value, so the initializer survives.
 */
package com.cydezo.module.h5;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * ARouter's inject call on a VerAdsWebActivity resolves to this class and runs inject with the
 * activity as target.
 */
public class VerAdsWebActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        VerAdsWebActivity substitute = (VerAdsWebActivity)target;
        // getStringExtra returns null for an absent key, which replaces the "" initializer;
        // onCreate later resets url and title to "".
        substitute.url = substitute.getIntent().getStringExtra("web");
        substitute.title = substitute.getIntent().getStringExtra("title");
        substitute.localAgreement = substitute.getIntent().getBooleanExtra("local_agreement", substitute.localAgreement);
        substitute.statusBarColorType = substitute.getIntent().getIntExtra("status_bar_color_type", substitute.statusBarColorType);
        // The field is passed as the default, so a missing extra keeps the initializer: without
        // show_tool_bar, showToolBar stays true.
        substitute.showToolBar = substitute.getIntent().getBooleanExtra("show_tool_bar", substitute.showToolBar);
        substitute.shareable = substitute.getIntent().getBooleanExtra("shareable", substitute.shareable);
        substitute.anchorId = substitute.getIntent().getStringExtra("anchor_id");
        substitute.categoryId = substitute.getIntent().getStringExtra("category_id");
        substitute.loggerType = substitute.getIntent().getIntExtra("logger_type", substitute.loggerType);
        substitute.topBarType = substitute.getIntent().getIntExtra("adsweb_top_bar_type", substitute.topBarType);
        substitute.topBarData = substitute.getIntent().getStringExtra("adsweb_top_bar_data");
        substitute.markId = substitute.getIntent().getStringExtra("markId");
        substitute.nobleAnchorName = substitute.getIntent().getStringExtra("OpenNobleActivity:noble_anchor_name");
        substitute.nobleAnchorNo = substitute.getIntent().getStringExtra("OpenNobleActivity:noble_anchor_no");
        substitute.nobleFromMineInfo = substitute.getIntent().getIntExtra("OpenNobleActivity:noble_from_mine_info", substitute.nobleFromMineInfo);
    }
}
