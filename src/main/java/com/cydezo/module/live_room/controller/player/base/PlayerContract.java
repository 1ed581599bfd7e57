/*
 * Defines the two sides every player shares. The presenter receives network-switch events and
 * reports whether it is resumed. The view supplies its context, video view and event reporting,
 * and reacts to a switch to mobile data and to pause and resume.
 */
package com.cydezo.module.live_room.controller.player.base;

import android.content.Context;

import com.cydezo.biz.widget.video.QMVideoView;

import tv.fennevel.arch.n.BaseCallback;

/**
 * 所有播放器公用的接口
 *
 */
public interface PlayerContract {
    /**
     * 播放器Presenter
     */
    interface PlayerPresenterActions {

        /**
         * 返回wifi
         */
        void onMobileToWifi();

        /**
         * 返回 3G/4G
         */
        void onWifiToMobile();

        /**
         * @return 是否已经onResume
         */
        boolean isResumed();
    }

    /**
     * 播放器View
     *
     * @param <T> Presenter
     */
    interface PlayerView<T extends PlayerPresenterActions> extends BaseCallback<T> {
        Context getContext();

        /**
         * BasePlayerController calls this with two empty strings when the mobile-data dialog is
         * confirmed.
         */
        void reportEvent(String event, String cdn);

        /**
         * @return 播放容器
         */
        QMVideoView getVideoView();


        /**
         * 切换到移动网络
         */
        void onWifiToMobile();

        void onResume();

        void onPause();
    }
}
