/*
 * Copies Intent extras into a SkillPlaceOrderActivity when ARouter injection runs: a missing
 * "USER_ID" keeps the field's current value, while a missing "SKILL_INFO" sets the JSON field to
 * null.
 */
package com.dravavik.live.friend.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SkillPlaceOrderActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SkillPlaceOrderActivity
        substitute.mUserId = substitute.intent.getIntExtra("USER_ID", substitute.mUserId)
        substitute.mJsonSkillInfo = substitute.intent.getStringExtra("SKILL_INFO")
    }
}
