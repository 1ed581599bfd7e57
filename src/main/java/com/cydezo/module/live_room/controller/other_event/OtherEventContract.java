/*
 * Pairs the presenter actions for socket registration and loading a room's pre-danmu list with the
 * view callbacks that supply a context and trigger that load.
 */
package com.cydezo.module.live_room.controller.other_event;

import android.content.Context;

import io.reactivex.disposables.Disposable;

import tv.fennevel.arch.n.BaseCallback;

public interface OtherEventContract {
    interface OtherEventPresenterActions {
        void register();

        Disposable loadPreDanmuList(int roomId);

        void unregister();

        void release();
    }

    interface OtherEventView extends BaseCallback<OtherEventPresenterActions> {
        Context getContext();

        void loadPreDanmu();
    }

}
