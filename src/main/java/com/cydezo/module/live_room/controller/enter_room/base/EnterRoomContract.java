/*
 * Pairs a presenter and a view for the room-entrance effect. Presenter2 covers bus registration
 * and the busy flag. View2 gives access to the activity and context, has one display call for each
 * entrance kind, and adds calls for the rider, count, reset, hide and dismiss.
 */
package com.cydezo.module.live_room.controller.enter_room.base;

import android.content.Context;

import androidx.annotation.DrawableRes;

import java.util.List;

import la.shanggou.live.proto.gateway.RoomJoinNotify;

import tv.fennevel.arch.n.BaseCallback;
import tv.fennevel.arch.ControllerActivity;

public interface EnterRoomContract {
    interface Presenter2 {

        void unregisterBus();

        void setBusy(boolean state);

        void registerBus();

        boolean isBusy();

        void onDetachView();
    }

    interface View2<P extends Presenter2> extends BaseCallback<P> {
        Context getContext();

        boolean isAnimating();

        /**
         * frameIconList holds drawable ids and tagList holds frame file paths, in the way the
         * presenter fills them.
         */
        void showDadiEnter(List<Integer> frameIconList, List<String> tagList, int leftRes, int rightRes, RoomJoinNotify notify);

        void showPrettyEnter(@DrawableRes int localRes, @DrawableRes int levelRes, RoomJoinNotify notify);

        void showNobleEnter(
                @DrawableRes int nobleRes,
                @DrawableRes int effectRes,
                RoomJoinNotify notify
        );

        void showRider(int riderLevel);

        void hideEntry();

        void showCount(int count);

        void resetView();

        void showLevelEnter(
                @DrawableRes int backgroundRes,
                RoomJoinNotify notify
        );

        /**
         * The presenter passes the golden drawable first and the guard drawable second, whatever
         * these parameter names say.
         */
        void showGoldenEnter(
                @DrawableRes int specialRes,
                @DrawableRes int leftDrawableRes,
                RoomJoinNotify notify
        );

        boolean isAttached();

        ControllerActivity getActivity();

        void dismiss();
    }
}
