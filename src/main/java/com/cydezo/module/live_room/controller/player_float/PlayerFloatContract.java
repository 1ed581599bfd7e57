/*
 * Defines the two sides of the floating player's view and presenter pair. The view takes display
 * and exit callbacks that the presenter or other components drive, and the presenter exposes event
 * registration and data loading.
 */
package com.cydezo.module.live_room.controller.player_float;

import com.cydezo.biz.core.model.NewRoomInfoModel;

import tv.fennevel.arch.n.BaseCallback;

public interface PlayerFloatContract {
    interface PlayerFloatView extends BaseCallback<PresenterActions> {
        void showUserNoTop();

        void setDanmuShown(boolean shown);

        void setNicknameHidden(boolean isHidden);

        void hideUserNo();

        void onOrientationChanged(boolean fullScreen);

        void showLockButton();

        void onPlayingChanged(boolean isPlaying);

        void showUserNo();

        void closeFloatPlayer();

        void exitRoom();

        void updateControls(boolean isFullscreen, boolean autoHide);

        void showRoomInfo(NewRoomInfoModel info);

        void onBufferingChanged(boolean buffering);
    }

    /**
     * register and unregister must be paired across the view's lifecycle.
     */
    interface PresenterActions {
        void register();

        void unregister();

        void getData();
    }
}
