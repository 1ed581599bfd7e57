/*
 * Declares the contract between the room header view and its presenter. The presenter side follows
 * the anchor, checks follow state, pages the online-user list and registers or unregisters the
 * event-bus and socket handlers that feed live counts into the view. The view side receives
 * counts, follow state, link-mic users, guard updates and user lists, and supplies the target uid,
 * the activity and whether the room is the viewer's own.
 */
package com.cydezo.module.live_room.controller.live_top;

import com.cydezo.biz.core.model.NewRoomInfoModel;

import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.GuardToRoomNotify;

import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

public interface LiveTopContract {

    interface Presenter2 {

        /**
         * Follows the anchor given by getTargetUid(); the presenter returns early in the viewer's
         * own room and sends logged-out viewers to login.
         */
        void followAnchor();

        /**
         * 注册事件总线
         */
        void registerBus();

        /**
         * 取消事件注册
         */
        void unregisterBus();

        /**
         * 检查账号的关注状态
         *
         * @param uid
         */
        void checkFollowState(int uid);

        /**
         * 注册长链
         */
        void registerSocket();

        /**
         * 取消长链
         */
        void unregisterSocket();

        /**
         * 刷新最新的用户
         *
         * @param targetUid
         */
        void refreshUsers(int targetUid);

        /**
         * 加载更多用户
         *
         * @param targetUid
         */
        void loadMoreUsers(int targetUid);
    }

    interface View2 extends BaseCallback<Presenter2> {
        /**
         * Uid used for the block check, the follow request, the push topic and follow-state
         * refreshes.
         */
        int getTargetUid();

        /**
         * 设置关注是否有效
         */
        void setFollowEnabled(boolean enabled);

        /**
         * 设置关注状态
         *
         * @param following
         */
        void setFollowState(boolean following);

        /**
         * Fed from join responses and room update pushes.
         */
        void setStarlight(int starlight);

        /**
         * 粉丝数
         */
        void setFansCount(int fans);

        /**
         * 人气
         */
        void setOnlineCount(int number);

        /**
         * 显示当前用户的上麦状态
         */
        void setLinkUser(User user, boolean init);

        /**
         * 设置是否可以连麦
         */
        void setMicEnabled(boolean enabled);

        /**
         * 设置贵族个数
         *
         * @param nobleMen
         */
        void setNobleCount(int nobleMen);

        /**
         * The presenter resolves the shared RoomViewModel from this activity and uses it to host
         * dialogs, settings and login navigation.
         */
        ControllerActivity getActivity();

        /**
         * 显示房间的信息
         *
         * @param roomInfo
         */
        void showRoomInfo(NewRoomInfoModel roomInfo);

        /**
         * 显示用户列表
         *
         * @param data
         */
        void showUserList(ListData<User> data, int page);

        /**
         * 跳转
         *
         * @param activity
         */
        void navigateTo(Class<?> activity);

        // 隐藏页面
        void hide();

        // 显示页面
        void show();

        /**
         * 空的列表
         */
        void showEmpty();

        /**
         * 增加了一个新的用户进房
         */
        void addTopUser(User successUser, boolean imInfo);

        /**
         * Receives only guard notifications whose type is 1 or 2; the presenter drops other types.
         */
        void updateGuard(GuardToRoomNotify msg);

        /**
         * When true, followAnchor does nothing.
         */
        boolean isSelfRoom();

        /** Whether the user follows the anchor. */
        boolean isAnchorFollowed();
    }
}
