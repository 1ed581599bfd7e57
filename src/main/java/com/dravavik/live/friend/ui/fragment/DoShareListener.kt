package com.dravavik.live.friend.ui.fragment

import com.cydezo.lib.util.ToastUtil
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/** Tells the user how a share of a skill dynamic went. */
class DoShareListener : UMShareListener {
    override fun onStart(platform: SHARE_MEDIA?) {
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        ToastUtil.show("分享成功")
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        ToastUtil.show("分享失败")
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
    }
}
