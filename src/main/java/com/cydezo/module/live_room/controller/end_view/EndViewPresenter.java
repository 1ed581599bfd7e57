/*
 * Receives room socket messages for the end page, registering with SocketThreadController on
 * resume under the room id given to setRoomType and unregistering on pause. Live status values
 * drive the view: a join with status -1 or 0 shows the follow guide, and update notifies show or
 * hide the end page. dismissed suppresses the page on status 0 until status 2 clears it.
 */
package com.cydezo.module.live_room.controller.end_view;

import androidx.annotation.NonNull;

import la.shanggou.live.proto.gateway.RoomJoinResp;
import la.shanggou.live.proto.gateway.RoomUpdateNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import tv.fennevel.arch.LifecyclePresenter;

public class EndViewPresenter extends LifecyclePresenter<EndViewContract.View2> implements EndViewContract.Presenter2 {
    private int roomType;
    public boolean dismissed;

    public EndViewPresenter(@NonNull EndViewContract.View2 view) {
        super(view);
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @CallHandlerMethod
    public void onMessage(RoomJoinResp resp) {
        switch (resp.liveData.status){
            case -1:
            case 0:
                dismissed = true;
                view.showFollowGuide();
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
        SocketThreadController.getInstance().registerHandler(this, roomType);
    }

    @CallHandlerMethod
    public void onMessage(RoomUpdateNotify notify) {
        // A status of -1 or lower shows the page regardless of dismissed; statuses other than
        // these, 0 and 2 are ignored.
        if (notify.liveData.status <= -1) {
            view.showEndView();
            view.hideFollowGuide();
        } else if (notify.liveData.status == 0) {
            if (!dismissed) view.showEndView();
        } else if (notify.liveData.status == 2) {
            dismissed = false;
            view.hideEndView();
            view.hideFollowGuide();
        }
    }
}
