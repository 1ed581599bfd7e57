/*
 * Converts a user-info response into a User and opens the private chat route with that user's uid,
 * nickname and a VIP flag. If the user's private messages are banned, it shows a toast instead.
 */
package com.dravavik.live.friend.ui.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.cydezo.lib.util.ToastUtil
import com.dravavik.live.mintv.model.VipBean
import la.shanggou.live.models.User
import la.shanggou.live.models.UserConversion
import la.shanggou.live.models.Users
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.api.impl.model.GeneralResponse

class StartChatObserver internal constructor() : ResponseObserver<GeneralResponse<Users>>() {

    override fun onSuccess(allInfoResponse: GeneralResponse<Users>) {
        val userConversion: User? = UserConversion.getUserConversion(allInfoResponse.data)
        // A null conversion result ends the call without any feedback.
        if (userConversion != null) {
            if (userConversion.isImBanned()) {
                ToastUtil.show("该用户已被关闭私信功能！")
                return
            }
            val vipBean: VipBean? = userConversion.vip
            // isvip is true only when a VipBean exists and its status equals 0.
            val isVip: Boolean = vipBean != null && vipBean.status == 0
            ARouter.getInstance().build("/nim/p2pMessageActivity").withString("account", userConversion.uid.toString()).withString("nickname", userConversion.nickname).withBoolean("isvip", isVip).navigation()
        }
    }

}
