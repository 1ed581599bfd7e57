/*
 * Wraps the share request so each subscription's Disposable is handed to the base view model's add
 * when subscribed.
 */
package com.cydezo.module.live_room.model;

import com.cydezo.module.live_room.ShareService;

import io.reactivex.Observable;

import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

public class ShareViewModel extends BaseViewModel {

    public Observable<GeneralResponse<Object>> getShare(int shartType, String spm) {
        return ShareService.getInstance().getShare(shartType, spm).doOnSubscribe(this::add);
    }
}
