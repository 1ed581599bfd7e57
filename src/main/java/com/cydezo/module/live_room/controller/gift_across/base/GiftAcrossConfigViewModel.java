/*
 * Holds the cross-room gift banner configuration: loadGiftBanners builds a request stream that
 * yields the banner list, and getBanners exposes a lazily created LiveData that callers can
 * publish the list into.
 */
package com.cydezo.module.live_room.controller.gift_across.base;

import androidx.lifecycle.MutableLiveData;

import com.cydezo.module.live_room.api_service.ApiServiceSY;
import com.dravavik.live.mintv.model.GiftBannerModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.arch.BaseViewModel;

/**
 * Description:
 * 跨房礼物Banner配置View Model
 */
public class GiftAcrossConfigViewModel extends BaseViewModel {

    private MutableLiveData<List<GiftBannerModel>> banners;

    /**
     * This suppression applies to loadGiftBanners below.
     */
    @SuppressWarnings({"unchecked", "ConstantConditions"})

    /**
     * 礼物banner动画配置接口
     */
    public Observable<List<GiftBannerModel>> loadGiftBanners() {
        // The request runs only when subscribed; doOnSubscribe passes its Disposable to the
        // inherited add, and results arrive on the Android main thread.
        return ApiFactory.create(ApiServiceSY.class).getGiftConfigBanner()
                .map((GeneralResponse<ListData<GiftBannerModel>> generalResponse) -> {
                    List<GiftBannerModel> configs = generalResponse.data.list;
                    // A null list becomes an exception, so subscribers get onError instead of a
                    // null item, which RxJava 2 does not allow from map.
                    if (configs == null) {
                        throw new Exception("GiftBannerModel GeneralResponse.getData() is null");
                    }
                    return configs;
                }).doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public MutableLiveData<List<GiftBannerModel>> getBanners() {
        // Created on first access, so every later caller shares the same LiveData instance.
        if (banners == null) {
            banners = new MutableLiveData<>();
        }
        return banners;
    }
}
