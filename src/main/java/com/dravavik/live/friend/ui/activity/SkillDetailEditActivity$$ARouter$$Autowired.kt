/*
 * Fills SkillDetailEditActivity's route fields from its launch intent when ARouter injects it.
 * SKILL_DETAIL becomes null when absent, and SKILL_ID keeps the field's current value, 0 by
 * default, as its fallback.
 */
package com.dravavik.live.friend.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SkillDetailEditActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: SkillDetailEditActivity = target as SkillDetailEditActivity
        substitute.skillDetail = substitute.getIntent().getStringExtra("SKILL_DETAIL")
        substitute.skillId = substitute.getIntent().getIntExtra("SKILL_ID", substitute.skillId)
    }
}
