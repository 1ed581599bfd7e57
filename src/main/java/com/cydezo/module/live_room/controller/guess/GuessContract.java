/*
 * Contract between the guess UI and its presenter. The view receives guess start, update, end and
 * win events. The presenter is given a room id and subscribes to or unsubscribes from that room's
 * messages.
 */
package com.cydezo.module.live_room.controller.guess;

import la.shanggou.live.proto.gateway.GuessUpdate;
import la.shanggou.live.proto.gateway.GuessWin;

import tv.fennevel.arch.n.BaseCallback;

public interface GuessContract {
    interface GuessView2 extends BaseCallback<GuessPresenterApi> {
        // 猜对弹框显示
        void showGuessWin(GuessWin message);

        // 更新状态
        void showGuessUpdate(GuessUpdate message);

        void onSubscribed();

        void showGuessStart();

        void showGuessEnd();
    }

    interface GuessPresenterApi {
        void setRoomIdApi(int roomId);

        void subscribeApi();

        void unsubscribeApi();
    }

}
