package com.cydezo.module.live_room.controller.other_event;

import io.reactivex.disposables.Disposable;

import tv.fennevel.arch.n.BaseCallback;

public interface OtherEventContract {
    interface OtherEventPresenterActions {
        void register();

        /**
         * Returns the subscription so the caller can tie its disposal to a lifecycle.
         */
        Disposable loadPreDanmuList(int roomId);

        void unregister();

        void release();
    }

    interface OtherEventView extends BaseCallback<OtherEventPresenterActions> {
        void loadPreDanmu();
    }

}
