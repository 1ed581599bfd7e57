/*
 * Declares the paired view and presenter for the entry effect: the view slides the entry layout in
 * and out, and the presenter tracks overlay, gift-across and full-screen state and reports whether
 * an entry can start.
 */
package com.cydezo.module.live_room.controller.enter_room.recreation_or_voice;

import com.cydezo.module.live_room.controller.enter_room.base.EnterRoomContract;

public interface RecreationEnterRoomContract {

    interface View extends EnterRoomContract.View2<Presenter> {

        boolean tryEnterRoom();

        void slideIn();

        void slideOut();

    }

    interface Presenter extends EnterRoomContract.Presenter2 {

        /**
         * 进场操作浮层是否展示
         */
        void setOverlayShown(boolean isShown);

        void showGiftAcross();

        void hideGiftAcross();

        void setFullScreen(boolean isFullScreen);

        // 是否准备好进场
        boolean isReadyToEnter();
    }

}
