/*
 * Wraps LiveRoomApi requests for the live room's action area so that each returns a cold
 * Observable. Nothing is sent until something subscribes; at that point the subscription's
 * Disposable goes to the inherited add, and results arrive on the Android main thread. It also
 * holds a LiveData for first-charge state, created lazily.
 */
package com.cydezo.module.live_room.controller.action.base;

import androidx.lifecycle.MutableLiveData;

import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.biz.core.model.ShowFirstCharge;
import com.cydezo.module.live_room.model.RoomConfig;
import com.dravavik.live.mintv.model.FloatAdsModel;
import com.dravavik.live.mintv.model.LiveRoomLunboInfo;
import com.dravavik.live.mintv.model.PayGiftModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import la.shanggou.live.models.User;

import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.GeneralUdataResponse;
import tv.fennevel.arch.BaseViewModel;

public class ActionViewModel extends BaseViewModel {

    /**
     * Null until the first getFirstCharge call creates it.
     */
    private MutableLiveData<ShowFirstCharge> firstCharge;

    public Observable<GeneralResponse<LiveRoomLunboInfo>> loadLunboInfo(int rid, int uid) {
        // observeOn only moves downstream delivery to the main thread; the thread the request
        // itself runs on is whatever LiveRoomApi sets up.
        return LiveRoomApi.getInstance().getLunboInfo(rid, uid)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralUdataResponse<RoomConfig>> loadRoomConfig(int rid,int roomType,int uid) {
        return LiveRoomApi.getInstance().getRoomConfig2(rid,roomType,uid)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<PayGiftModel>> loadPayGift(){
        return LiveRoomApi.getInstance().getPaymentRewardConfig2()
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lazy creation is not synchronized, so every caller should be on one thread, or two callers
     * could get different LiveData instances.
     */
    public MutableLiveData<ShowFirstCharge> getFirstCharge() {
        if (firstCharge == null) {
            firstCharge = new MutableLiveData<>();
        }
        return firstCharge;
    }

    /**
     * Package-private, unlike the other loaders, so only classes in this package can call it.
     */
    Observable<MedalStatusModel> loadMedalStatus() {
        return LiveRoomApi.getInstance().getMedalStatus2().doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<User>> loadUserInfo(){
        return LiveRoomApi.getInstance().getMyUserInfo2()
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FloatAdsModel> loadFloatAds(int height,int position,int adType){
        return LiveRoomApi.getInstance().getFloatAds2(height,position,adType)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
