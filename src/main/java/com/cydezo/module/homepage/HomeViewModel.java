package com.cydezo.module.homepage;

import androidx.collection.ArrayMap;

import com.cydezo.module.homepage.entity.Group;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

/** Requests of the home tab pages that are not tied to one list. */
public class HomeViewModel extends BaseViewModel {

    /** The banners and feeds of a first-level tab. */
    public Observable<GeneralResponse<Group>> fetchGroup(String tab, int tabId, String cateId) {
        Map<String, String> args = new ArrayMap<>();
        args.put("tabId", String.valueOf(tabId));
        if (cateId != null) {
            args.put("cateId", cateId);
        }
        return HomepageApiRepository.getInstance().fetchGroup(tab, args).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /** Subscribes to an anchor's next live show. */
    public Observable<GeneralResponse> reserveAnchor(Map<String, Object> params) {
        return HomepageApiRepository.getInstance().subscribeRecommend(params).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }
}
