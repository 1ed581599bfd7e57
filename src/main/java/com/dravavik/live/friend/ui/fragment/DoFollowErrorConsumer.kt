package com.dravavik.live.friend.ui.fragment

import com.cydezo.lib.util.ToastUtil
import io.reactivex.functions.Consumer

/** A follow that could not be checked: the error is shown. */
object DoFollowErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtil.show(t.message)
    }
}
