/*
 * Handles the reply to an unfollow request made from a user card. On success it clears the user's
 * follow flag, drops the user from the cached followed list and posts a false follow event with
 * the uid. It then unsubscribes that uid's push topic and asks the owning dialog to show the
 * button as not followed. Failures only get the base observer's handling.
 */
package com.cydezo.biz.usercard;

import androidx.annotation.NonNull;

import account.UserInfoCache;

import com.cydezo.biz.core.model2.BoolIntHolder;
import com.fennevel.live.bizpush.common.QmPushInstance;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

class FollowCallback extends ResponseObserver<GeneralResponse<Object>> {

    final UserCardDialog owner;

    FollowCallback(UserCardDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(Throwable throwable) {
        super.onFail(throwable);
    }

    @Override
    public void onSuccess(@NonNull GeneralResponse<Object> response) {
        owner.user.isfollow = 0;
        UserInfoCache.removeFollowedUser(owner.user);
        EventBus.getDefault().post(new BoolIntHolder(false, owner.user.uid));
        QmPushInstance.getInstance(owner.getContext()).setTopic(owner.user.uid, false);
        owner.updateFollowButton(false);
    }
}
