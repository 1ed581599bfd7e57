package com.cydezo.module.live_room.controller.big_action;

import com.cydezo.module.live_room.model.BigActionModel;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

/**
 * Big action panel: an H5 page over the room. The portal hides it while a portal shows.
 */
public interface BigActionContract {

    interface BigActionPanel extends BaseCallback<Presenter> {
        void showBigAction(BigActionModel bigActionModel);

        /**
         * Loads the big action of room rid in category cid.
         */
        void getBigAction(int rid, int cid);

        void hide();

        void show();

        /**
         * Read by the presenter constructor.
         */
        ControllerActivity getActivity();

        void onFullScreenChanged(boolean fullScreen);

        void onOrientationChanged(boolean landscape);

        void onPlayStateChanged(boolean playing);

        void onMuteChanged(boolean muted);

        void onLockChanged(boolean locked);

        void onReset();
    }

    interface Presenter {
        void getBigAction(int rid, int cid);
    }
}
