/*
 * Pairs the mount (坐骑) animation view with its presenter: the presenter decides whether a mount
 * can play and in which format, and the view inflates, plays and hides the animation widgets.
 */
package com.cydezo.module.live_room.controller.mounts;

import com.cydezo.biz.widget.enter.RoomEnterNotifyView;

import tv.fennevel.arch.n.BaseCallback;

public interface MountsContract {

    interface View extends BaseCallback<Presenter> {

        void playMount(int mountId);

        void bindListener(Class<?> clazz);


        void inflateViews();


        boolean isEnterRoomVisible();

        /**
         * 隐藏坐骑动画控件
         */
        void hideMount();

        /**
         * svga格式
         * @param mountId 坐骑id
         */
        void showSvgMount(int mountId);

        /**
         * frame格式
         * @param mountId 坐骑id
         */
        void showJsonMount(int mountId);

        /**
         * 坐骑动画是否在展示
         */
        boolean isMountShowing();
    }

    interface Presenter {
        /**
         * Shared callback the view attaches to its animation widgets so the presenter learns when
         * playback ends.
         */
        RoomEnterNotifyView.MountAnimationEndListener getEnterNotifyCallback();

        void showMount(int mountId);

        boolean isMountShowing();
    }

}
