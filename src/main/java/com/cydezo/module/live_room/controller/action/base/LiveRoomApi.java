/*
 * Gathers the live room's remote calls behind one shared object. Each method creates the service
 * interface for its endpoint group through ApiFactory and returns the resulting Observable without
 * subscribing, so callers choose the threads and when to subscribe.
 */
package com.cydezo.module.live_room.controller.action.base;

import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.module.live_room.api_service.ApiServiceAds;
import com.cydezo.module.live_room.api_service.ApiServiceQM;
import com.cydezo.module.live_room.api_service.ApiServiceSY;
import com.cydezo.module.live_room.model.RoomConfig;
import com.dravavik.live.mintv.model.FloatAdsModel;
import com.dravavik.live.mintv.model.LiveRoomLunboInfo;
import com.dravavik.live.mintv.model.PayGiftModel;

import io.reactivex.Observable;

import la.shanggou.live.models.User;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.GeneralUdataResponse;

public class LiveRoomApi {

    /**
     * Holder idiom: INSTANCE is created when Holder is first initialized, which happens on the
     * first getInstance call. JVM class initialization runs once, so every caller gets the same
     * object without locking.
     */
    public static LiveRoomApi getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static LiveRoomApi INSTANCE = new LiveRoomApi();
    }

    /**
     * Private, so outside code obtains the object through getInstance.
     */
    private LiveRoomApi() {

    }

    /**
     * 获取轮播信息
     */
    public Observable<GeneralResponse<LiveRoomLunboInfo>> getLunboInfo(int page, int pageSize) {
        return ApiFactory.create(ApiServiceQM.class).getLiveRoomLunbo(page, pageSize);
    }

    /**
     * 获取房间配置
     */
    Observable<GeneralUdataResponse<RoomConfig>> getRoomConfig2(int rid, int cid, int type) {
        // Methods declared without public, like this one, are package-private and reachable only
        // from classes in this package.
        return ApiFactory.create(ApiServiceQM.class).getRoomConfig(rid, cid, type);
    }

    Observable<GeneralResponse<PayGiftModel>> getPaymentRewardConfig2() {
        return ApiFactory.create(ApiServiceSY.class).getPaymentRewardConfig();
    }

    public Observable<MedalStatusModel> getMedalStatus2() {
        return ApiFactory.create(ApiServiceSY.class).getMedalStatus();
    }

    Observable<GeneralResponse<User>> getMyUserInfo2() {
        return ApiFactory.create(ApiServiceSY.class).getMyUserInfo();
    }

    public Observable<FloatAdsModel> getFloatAds2(int location, int page, int pageSize) {
        return ApiFactory.create(ApiServiceAds.class).getFloatAds(location, page, pageSize);
    }

}
