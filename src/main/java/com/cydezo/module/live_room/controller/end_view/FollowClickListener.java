/*
 * Click handler for the follow button on the inflated end page; it follows the current room's
 * anchor uid through the controller's EndViewViewModel. On success it hides the button, shows a
 * toast, adds the uid to UserInfoCache and posts a BoolIntHolder(true, uid) event; ErrorHandler
 * reports a failure.
 */
package com.cydezo.module.live_room.controller.end_view;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.lib.util.ToastUtil;

import account.UserInfoCache;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

class FollowClickListener implements View.OnClickListener {
    final EndViewController controller;
    final ImageButton followButton;

    FollowClickListener(EndViewController controller, ImageButton followButton) {
        this.controller = controller;
        this.followButton = followButton;
    }

    @Override
    public void onClick(View v) {
        // The uid is read from roomViewModel at click time and again on success; endViewModel is
        // set in showEndView before this listener is attached.
        controller.endViewModel.follow(controller.roomViewModel.getRoomInfoModel().uid).subscribe(new ResponseObserver<GeneralResponse<Object>>() {
            @Override
            public void onFail(Throwable e) {
                ErrorHandler.handle(e, "关注失败");
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<Object> data) {
                followButton.setVisibility(View.GONE);
                ToastUtil.show("关注成功");
                UserInfoCache.addFollowedUser(new User(controller.roomViewModel.getRoomInfoModel().uid));
                EventBus.getDefault().post(new BoolIntHolder(true, controller.roomViewModel.getRoomInfoModel().uid));
            }
        });
    }
}
