/*
 * ARouter injector for SkillTraitEditActivity: inject() casts the target and copies the
 * SKILL_TRAIT and SKILL_ID extras into its fields. A missing SKILL_ID keeps the field's current
 * value.
 */
package com.dravavik.live.friend.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SkillTraitEditActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if target is any other type.
        val substitute = target as SkillTraitEditActivity
        substitute.trait = substitute.intent.getStringExtra("SKILL_TRAIT")
        substitute.skillId = substitute.intent.getIntExtra("SKILL_ID", substitute.skillId)
    }
}
