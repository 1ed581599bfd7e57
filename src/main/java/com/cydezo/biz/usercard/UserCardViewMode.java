package com.cydezo.biz.usercard;

import com.cydezo.biz.usercard.model.ForbidModel;
import com.cydezo.biz.usercard.service.ApiServiceSY;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import la.shanggou.live.models.User;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

/**
 * Requests of the user card: the user, follow, room management, report and kick. Each request
 * hands its Disposable to add when subscribed and delivers on the main thread.
 */
public class UserCardViewMode extends BaseViewModel {

    private ApiServiceSY api() {
        return ApiFactory.create(ApiServiceSY.class);
    }

    /** The user uid as seen in room owid. */
    public Observable<User> getUserInfo(int uid, int owid) {
        return api().getUserInfo(uid, owid).map(GeneralResponse::getData)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<Object>> follow(int uid) {
        return api().follow(uid).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<Object>> unfollow(String uid) {
        return api().unfollow(uid).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /** Room management action (type) on user uid in room owid. */
    public Observable<GeneralResponse> manageUser(int uid, int owid, int type) {
        return api().roomManage(uid, owid, type).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse> report(int uid, int type) {
        return api().report(uid, type).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /** Keeps a user out of the room (roomId, toUid, platform, client). */
    public Observable<ForbidModel> kick(Map<String, String> params) {
        return api().forbid(params).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }
}
