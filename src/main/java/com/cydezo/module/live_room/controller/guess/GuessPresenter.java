/*
 * Connects a view to the socket messages about guesses in one room. subscribeApi registers this
 * object with SocketThreadController under roomId, so setRoomIdApi must be called first. Updates
 * are passed on only while the "guess_switch" preference is on.
 */
package com.cydezo.module.live_room.controller.guess;

import androidx.annotation.NonNull;

import com.cydezo.lib.util.LogUtil.Logger;
import com.cydezo.lib.util.PrefsUtil;

import la.shanggou.live.proto.gateway.GuessUpdate;
import la.shanggou.live.proto.gateway.GuessWin;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import tv.fennevel.arch.LifecyclePresenter;

public class GuessPresenter extends LifecyclePresenter<GuessContract.GuessView2> implements GuessContract.GuessPresenterApi {

    private final String tag = GuessPresenter.class.getSimpleName();
    private int roomId;

    GuessPresenter(@NonNull GuessContract.GuessView2 viewCallback) {
        super(viewCallback);
    }

    @Override
    public void setRoomIdApi(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Null updates are dropped, and the rest reach the view only if the "guess_switch" preference
     * is true.
     */
    @CallHandlerMethod
    public void onMessage(GuessUpdate guessUpdate) {
        Logger.tagObject(tag, "HorScreenPlayController onMessage GuessUpdate :" + guessUpdate);
        if (guessUpdate == null) {
            return;
        }
        if (PrefsUtil.getInstance().getBoolean("guess_switch")) {
            view.showGuessUpdate(guessUpdate);
        }
    }

    @Override
    public void subscribeApi() {
        SocketThreadController.getInstance().registerHandler(this, roomId);
    }

    @Override
    public void unsubscribeApi() {
        // Removes this handler from the socket controller, so no further messages arrive.
        SocketThreadController.getInstance().removeHandler(this);
    }

    /**
     * Win messages go to the view without the preference check and without a null check.
     */
    @CallHandlerMethod
    public void onMessage(GuessWin guessWin) {
        view.showGuessWin(guessWin);
    }


}
