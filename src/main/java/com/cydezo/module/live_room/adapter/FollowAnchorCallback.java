/*
 * Handles the reply to a request to follow the room owner named by the adapter's ownerId. On
 * success it records the follow in the user cache, posts a follow event carrying true and the
 * owner id, marks the holder's row as done, and reports condition 1 as met to the adapter's
 * listener.
 */
package com.cydezo.module.live_room.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.module.live_room.adapter.LottoConditionAdapter.ConditionViewHolder;

import account.UserInfoCache;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

class FollowAnchorCallback extends ResponseObserver<GeneralResponse<Object>> {

    final ConditionViewHolder holder;
    final LottoConditionAdapter adapter;

    FollowAnchorCallback(LottoConditionAdapter adapter, ConditionViewHolder holder) {
        this.adapter = adapter;
        this.holder =  holder;
    }

    @Override
    public void onFail(Throwable e) {
        super.onFail(e);
    }

    @Override
    public void onSuccess(@NonNull GeneralResponse<Object> response) {
        UserInfoCache.addFollowedUser(new User(adapter.ownerId));
        EventBus.getDefault().post(new BoolIntHolder(true, adapter.ownerId));
        holder.nameText.setText("关注主播");
        // Swaps the action button for the finish icon, so the row reads as completed.
        holder.conditionButton.setVisibility(View.GONE);
        holder.finishIcon.setVisibility(View.VISIBLE);
        adapter.listener.onStateChanged(1, true);
    }
}
