/*
 * Builds the room's two seed requests: one reads the user's seed state, the other claims a seed.
 * Each creates a new ApiServiceSY proxy, runs on the io scheduler, passes its Disposable to the
 * view model's add on subscribe, and delivers the GeneralResponse wrapper unchanged on the main
 * thread.
 */
package com.cydezo.module.live_room.controller.seed;

import com.cydezo.module.live_room.api_service.ApiServiceSY;
import com.cydezo.module.live_room.model.SeedFetchModel;
import com.cydezo.module.live_room.model.SeedInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

/**
 * Seed requests of the room; results arrive on the main thread.
 */
public class SeedViewModel extends BaseViewModel {

    public Observable<GeneralResponse<SeedInfoModel>> requestSeedInfo() {
        return ApiFactory.create(ApiServiceSY.class).getSeedInfo()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Nothing here checks or unwraps the response, so callers read the claim result and any
     * failure from the GeneralResponse themselves.
     */
    public Observable<GeneralResponse<SeedFetchModel>> requestFetchSeed() {
        return ApiFactory.create(ApiServiceSY.class).fetchSeed()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }
}
