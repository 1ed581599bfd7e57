/*
 * Extends the shared player contract for the recreation room player. The presenter adds a socket
 * line index and a background-playback config check. The view adds control of full screen, mute,
 * sound, loading and controls, and of the player's reset, release and refresh. It also gives
 * access to the activity and the RoomViewModel.
 */
package com.cydezo.module.live_room.controller.player.recreation;

import androidx.lifecycle.MutableLiveData;

import com.cydezo.biz.widget.video.QMVideoView;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.player.base.PlayerContract;

import tv.fennevel.arch.ControllerActivity;

public interface RecreationPlayerContract extends PlayerContract {

    interface RecreationPresenterActions extends PlayerPresenterActions {

        /**
         * RecreationPlayerP passes this index when it registers with the socket controller on
         * resume, so it must be set before resuming.
         */
        void setLineIndex(int xinQingLine);

        boolean isBackOpenEnabled();
    }

    interface RecreationPlayerView extends PlayerView<RecreationPresenterActions> {
        @Override
        QMVideoView getVideoView();

        /**
         * The presenter calls this when an AnchorLiveStatusNotify arrives with type 1.
         */
        void onAnchorLeave();

        boolean isFullScreen();

        void hideControls();

        ControllerActivity getActivity();

        boolean isPlayerReady();

        RoomViewModel getRoomViewModel();

        void playStream(RecreationPlayerUC.PlayStreamCallback playInfo);

        MutableLiveData<Boolean> getLoadingLiveData();

        void setControlsVisible(boolean v);

        void onRoomDataRefresh();

        void showLoading();

        void setSoundEnabled(boolean b);


        void resetPlayer();

        void releasePlayer();

        void setFullScreen(boolean b);

        void setMuted(boolean b);

        void refreshPlayer();

        /** Switches the player between full screen and the portrait room. */
        void applyFullScreen(boolean fullScreen);

        /** The stream to play, encrypted and plain. */
        void setVideoPlayUrl(String encryptPlayUrl, String playUrl);
    }
}
