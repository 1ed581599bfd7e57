/*
 * When ARouter injects a FriendHomeFragment, copies the boolean route argument
 * "_windowTranslucentStatus" from its arguments into mIsTranslucentStatus.
 */
package com.dravavik.live.friend.ui.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects route arguments into [FriendHomeFragment]; ARouter finds this class by its name.
 */
class `FriendHomeFragment$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException for any other target type.
        val fragment: FriendHomeFragment = target as FriendHomeFragment
        // The !! throws if the fragment has no arguments bundle; a missing key reads as false.
        fragment.mIsTranslucentStatus = fragment.arguments!!.getBoolean("_windowTranslucentStatus")
    }
}
