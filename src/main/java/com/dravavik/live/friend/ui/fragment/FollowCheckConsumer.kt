/*
 * Reads a block-status response for a user and sends a follow request only when the status is 0. A
 * successful follow shows a toast and adds the user to the followed cache. It also posts
 * BoolIntHolder(true, userId) on the default EventBus and sets the push topic for that user using
 * the fragment's activity. Codes 1, 2 and 3 each show their own toast explaining the block, while
 * a null status or any other code does nothing.
 */
package com.dravavik.live.friend.ui.fragment

import com.cydezo.biz.core.model2.BoolIntHolder
import com.cydezo.lib.util.ToastUtil
import com.fennevel.live.bizpush.common.QmPushInstance
import com.dravavik.live.friend.api.ApiServiceSY
import com.dravavik.live.mintv.model.bean.IsBlockData
import account.UserInfoCache
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import la.shanggou.live.models.User
import tv.fennevel.api.impl.ApiFactory
import tv.fennevel.api.impl.ErrorHandler
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.api.impl.model.GeneralResponse

internal class FollowCheckConsumer(
    private val fragment: FriendHomeFragment,
    private val userId: Int
) : Consumer<GeneralResponse<IsBlockData>> {
    override fun accept(response: GeneralResponse<IsBlockData>) {
        try {
            var isBlock: Int? = null
            if (response.data != null) {
                isBlock = response.data.isBlock
            }
            // Code 0 is the only case that follows; the result is observed on the main thread,
            // where the toast and the cache and event updates run.
            if (isBlock != null && isBlock == 0) {
                ApiFactory.create(ApiServiceSY::class.java).follow(userId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResponseObserver<GeneralResponse<Any>>() {
                        override fun onFail(throwable: Throwable) {
                            super.onFail(throwable)
                            // After the base handling, the failure goes to ErrorHandler; no local
                            // state changes.
                            ErrorHandler.handle(throwable)
                        }

                        override fun onSuccess(resp: GeneralResponse<Any>) {
                            ToastUtil.show("关注成功")
                            UserInfoCache.addFollowedUser(User(userId))
                            org.greenrobot.eventbus.EventBus.getDefault().post(BoolIntHolder(true, userId))
                            QmPushInstance.getInstance(fragment.activity).setTopic(userId, true)
                        }
                    })
            } else if (isBlock != null && isBlock == 1) {
                ToastUtil.show("对方在您的黑名单中，无法关注")
            } else if (isBlock != null && isBlock == 2) {
                ToastUtil.show("您在对方的黑名单中，无法关注")
            } else if (isBlock != null && isBlock == 3) {
                ToastUtil.show("互相拉黑，无法关注")
            }
        } catch (e: Exception) {
            // Any exception raised while reading the response or starting the request is only
            // printed, so the user sees nothing.
            e.printStackTrace()
        }
    }
}
