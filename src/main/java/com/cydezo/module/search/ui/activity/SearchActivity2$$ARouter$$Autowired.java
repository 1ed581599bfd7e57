/*
 * Copies route extras from the target activity's launching Intent into its fields: "keyword" goes
 * into keyword, and "UserPageActivity:searchfromType" goes into searchFromType, which keeps its
 * current value when that int extra is absent. The target must be a SearchActivity2, or the cast
 * fails.
 */
package com.cydezo.module.search.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchActivity2$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        SearchActivity2 substitute = (SearchActivity2)target;
        substitute.keyword = substitute.getIntent().getStringExtra("keyword");
        substitute.searchFromType = substitute.getIntent().getIntExtra("UserPageActivity:searchfromType", substitute.searchFromType);
    }
}
