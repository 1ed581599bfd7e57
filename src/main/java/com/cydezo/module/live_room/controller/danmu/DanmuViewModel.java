/*
 * Holds danmu state for the live room: the room join response, the danmu color config, the medal
 * status and the trumpet count, each in a LiveData created lazily, plus an enabled flag. The
 * LiveData getters create the holder on demand for observing or posting. The plain getters read
 * its current value without creating it.
 */
package com.cydezo.module.live_room.controller.danmu;

import androidx.lifecycle.MutableLiveData;

import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.module.live_room.controller.action.base.LiveRoomApi;
import com.dravavik.live.mintv.model.TrumpetCountModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import la.shanggou.live.proto.gateway.RoomJoinResp;

import tv.fennevel.arch.BaseViewModel;

public class DanmuViewModel extends BaseViewModel {
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean enabled;
    private MutableLiveData<RoomJoinResp> roomJoinResp;
    private MutableLiveData<DanmuColorConfigModel> danmuColorConfig;
    private MutableLiveData<MedalStatusModel> medalStatus;
    private MutableLiveData<TrumpetCountModel.DataBean> trumpetCount;

    public MutableLiveData<DanmuColorConfigModel> getColorConfigLiveData() {
        // Created on first call, so every later caller observes and posts to the same instance.
        if (danmuColorConfig == null) {
            danmuColorConfig = new MutableLiveData<>();
        }
        return danmuColorConfig;
    }

    public DanmuColorConfigModel getColorConfig() {
        // Null both when the holder was never created and when it holds no value yet.
        return danmuColorConfig == null ? null : danmuColorConfig.getValue();
    }
    /**
     * 直播间内，查询勋章状态
     */
    public Observable<MedalStatusModel> requestMedalStatus() {
        // The subscription is handed to add when subscribed, and results are delivered on AndroidSchedulers.mainThread().
        return LiveRoomApi.getInstance().getMedalStatus2()
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public MutableLiveData<MedalStatusModel> getMedalStatusLiveData() {
        if (medalStatus == null) {
            medalStatus = new MutableLiveData<>();
        }
        return medalStatus;
    }

    public MedalStatusModel getMedalStatus() {
        return medalStatus == null ? null : medalStatus.getValue();
    }

    public MutableLiveData<RoomJoinResp> getRoomJoinLiveData() {
        if (roomJoinResp == null) {
            roomJoinResp = new MutableLiveData<>();
        }
        return roomJoinResp;
    }

    public RoomJoinResp getRoomJoin() {
        return roomJoinResp == null ? null : roomJoinResp.getValue();
    }

    /**
     * 喇叭数据的LiveData
     */
    public MutableLiveData<TrumpetCountModel.DataBean> getTrumpetCountLiveData() {
        if (trumpetCount == null) {
            trumpetCount = new MutableLiveData<>();
        }
        return trumpetCount;
    }


    public TrumpetCountModel.DataBean getTrumpetCount() {
        // Unlike the other getters, a missing holder gives a fresh empty DataBean rather than
        // null; an existing holder with no value still gives null.
        return trumpetCount == null ? new TrumpetCountModel.DataBean() : trumpetCount.getValue();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
