/*
 * Receives ZanNotify socket messages for one room and asks the view to show hearts for likes from
 * other users. It registers with SocketThreadController on resume and removes itself on pause, so
 * setRoomId must be called before the first resume.
 */
package com.cydezo.module.live_room.controller.heart_drawer;

import androidx.annotation.NonNull;

import account.UserInfoCache;

import la.shanggou.live.proto.gateway.ZanNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import tv.fennevel.arch.LifecyclePresenter;

/**
 * 心动屏幕Presenter
 */
public class HeartDrawerPresenter extends LifecyclePresenter<HeartDrawerContract.View2> implements HeartDrawerContract.Presenter2 {

    private int roomId;

    public HeartDrawerPresenter(@NonNull HeartDrawerContract.View2 callback) {
        super(callback);
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @CallHandlerMethod
    public void onRecvZan(ZanNotify notify) {
        // own likes are already shown locally
        if (notify.user.uid.intValue() != UserInfoCache.getUidOrZero()) {
            // The notify's color value, when present, is what gets passed to showZanCount.
            Integer color = notify.color;
            if (color != null) {
                view.showZanCount(color);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        SocketThreadController.getInstance().removeHandler(this);
    }

    @Override
    public void resume() {
        super.resume();
        SocketThreadController.getInstance().registerHandler(this, roomId);
    }
}
