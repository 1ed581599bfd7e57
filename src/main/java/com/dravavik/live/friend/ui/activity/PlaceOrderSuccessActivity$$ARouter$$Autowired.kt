/*
 * Copies the launch intent's extras into PlaceOrderSuccessActivity's route fields when ARouter
 * injects it. Each int and boolean extra falls back to the field's current value when absent,
 * while a missing NICK_NAME sets nickName to null.
 */
package com.dravavik.live.friend.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PlaceOrderSuccessActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other type makes this cast throw.
        val substitute: PlaceOrderSuccessActivity = target as PlaceOrderSuccessActivity
        substitute.totalPrice = substitute.getIntent().getIntExtra("TOTAL_ZS", substitute.totalPrice)
        substitute.userId = substitute.getIntent().getIntExtra("USER_ID", substitute.userId)
        substitute.nickName = substitute.getIntent().getStringExtra("NICK_NAME")
        substitute.isVip = substitute.getIntent().getBooleanExtra("IS_VIP", substitute.isVip)
    }
}
