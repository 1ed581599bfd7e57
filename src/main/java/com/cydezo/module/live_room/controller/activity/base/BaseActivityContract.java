/*
 * Declares the presenter and view pair for a live-room activity controller. The view forwards room
 * id, enter, switch and room-info calls to its presenter. The presenter reaches back through the
 * view for the context, the activity, page callbacks and finishing.
 */
package com.cydezo.module.live_room.controller.activity.base;

import android.content.Context;

import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

public interface BaseActivityContract {


    interface Presenter2 {

        void loadResources();

        void setRoomId(int roomId);

        void onEnter();

        void onExit();

        void switchRoom(int roomId);

        int getRoomId();

        /**
         * Reached through View2.getRoomInfo. The presenter reads the room id from the shared view
         * model, so calling setRoomId first is not required.
         */
        void getRoomInfo2();

    }


    interface View2<T extends Presenter2> extends BaseCallback<T> {
        Context getContext();


        /** 设置房间ID */
        void setRoomId(int roomId);

        /** 设置菜单栏监听, 主要用于窗口隐藏监听 */
        void setMenuListener(BottomMenuContract.View2 menuListener);

        void startActivity(Class<?> cls);

        void onEnter();

        void switchRoom(int roomId);

        int getRoomId();

        ControllerActivity getActivity();

        void getRoomInfo();

        void onPageReady();

        void finishActivity();

    }
}
