/*
 * Fetches the rooms a user can swipe to from a given room, running the request on the io scheduler
 * and delivering on the Android main thread. A null data field is mapped to a new empty list, so
 * subscribers get an empty list rather than null.
 */
package com.cydezo.module.live_room.controller.live_switch;

import com.cydezo.module.live_room.api_service.ApiServiceQM;
import com.cydezo.module.live_room.model.CategorySubBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.arch.BaseViewModel;

/**
 * Rooms the user can swipe to from the current one.
 */
public class LiveSwitchViewModel extends BaseViewModel {

    /**
     * Each call builds a new ApiServiceQM proxy. On subscription, the Disposable is handed to the
     * view model's add.
     */
    public Observable<List<CategorySubBean.LiveRoomInfoBean>> getSwitchRooms(int roomId) {
        return ApiFactory.create(ApiServiceQM.class).getLiveSwitch(roomId)
                .map(response -> response.data == null ? new ArrayList<CategorySubBean.LiveRoomInfoBean>() : response.data)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }
}
