package com.cydezo.module.h5;

import c.b.a.a.d.a_2;

import com.alibaba.android.arouter.facade.c.f_2;
import com.alibaba.android.arouter.facade.d.i_2;

public class VerAdsWebActivity$$ARouter$$Autowired implements i_2 {
    private f_2 serializationService;

    @Override
    public void inject(Object target) {
        serializationService = a_2.f().a(f_2.class);
        VerAdsWebActivity substitute = (VerAdsWebActivity)target;
        substitute.url = substitute.getIntent().getStringExtra("web");
        substitute.title = substitute.getIntent().getStringExtra("title");
        substitute.localAgreement = substitute.getIntent().getBooleanExtra("local_agreement", substitute.localAgreement);
        substitute.statusBarColorType = substitute.getIntent().getIntExtra("status_bar_color_type", substitute.statusBarColorType);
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
