/*
 * Builds the two requests of the room-ended page, each as an Observable that runs on io and
 * delivers on the main thread. doOnSubscribe hands each subscription's Disposable to
 * BaseViewModel.add.
 */
package com.cydezo.module.live_room.controller.end_view;

import com.cydezo.module.live_room.api_service.ApiServiceQM;
import com.cydezo.module.live_room.api_service.ApiServiceSY;
import com.cydezo.module.live_room.model.CategorySubBean;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

/**
 * Requests of the page shown when a room has ended: rooms to recommend, and following the anchor.
 */
public class EndViewViewModel extends BaseViewModel {

    /**
     * Cold: the recommendation list is requested only when subscribed, and each subscription sends
     * its own request.
     */
    public Observable<GeneralResponse<List<CategorySubBean.LiveRoomInfoBean>>> getRecommendRooms() {
        return ApiFactory.create(ApiServiceQM.class).getEndingRecList()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * uid is the anchor to follow. Each subscription sends a new follow request.
     */
    public Observable<GeneralResponse<Object>> follow(int uid) {
        return ApiFactory.create(ApiServiceSY.class).follow(uid)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }
}
