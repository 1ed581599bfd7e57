package com.cydezo.module.userpage.activity;

import c.b.a.a.d.a_2;

import com.alibaba.android.arouter.facade.c.f_2;
import com.alibaba.android.arouter.facade.d.i_2;

public class EditUserBgActivity$$ARouter$$Autowired implements i_2 {
    private f_2 serializationService;

    @Override
    public void inject(Object target) {
        serializationService = a_2.f().a(f_2.class);
        EditUserBgActivity substitute = (EditUserBgActivity) target;
        // The extra key must match the name in the @Autowired annotation on allBgJson.
        substitute.allBgJson = substitute.getIntent().getStringExtra("allbgjson");
    }
}
