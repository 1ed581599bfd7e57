/*
 * Reads the CONFIG_ID int extra from the launching intent into MySkillEditActivity.configId
 * through ARouter's injection hook. If the intent has no such extra, the field keeps its current
 * value.
 */
package com.dravavik.live.friend.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 为 [MySkillEditActivity] 注入路由参数
 */
class `MySkillEditActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target1: Any) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if this is handed any object other than a
        // MySkillEditActivity.
        val target = target1 as MySkillEditActivity

        target.configId = target.intent.getIntExtra(
            "CONFIG_ID", target.configId
        )
    }
}
