/*
 * Holds one anchor id and serves that anchor's information plus follow and unfollow requests.
 * observeAnchorInfo lazily builds a cached network resource whose key and request both read the
 * current anchorId, and exposes it as LiveData; refreshAnchorInfo silently refreshes that same
 * resource. The follow calls register their subscriptions with the view model and deliver results
 * on the main thread.
 */
package com.cydezo.module.live_room.controller.anchor;

import androidx.lifecycle.LiveData;

import com.cydezo.module.live_room.ApiRepository;
import com.cydezo.module.live_room.api_service.ApiServiceSY;
import com.dravavik.live.mintv.model.AnchorInfoModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;
import tv.fennevel.cache.NetworkResource;
import tv.fennevel.cache.RequestKey;

public class AnchorHeaderViewModel extends BaseViewModel {
    /**
     * Read at request time by the cache key, the fetch and both follow calls, so it should be set
     * before observing or posting; it is 0 until setAnchorId runs.
     */
    private int anchorId;
    private NetworkResource<GeneralResponse<AnchorInfoModel>> anchorInfoCache;

    public LiveData<GeneralResponse<AnchorInfoModel>> observeAnchorInfo() {
        // Built once on the first call; later calls return LiveData from the same resource.
        if (anchorInfoCache == null) {
            anchorInfoCache = new NetworkResource<GeneralResponse<AnchorInfoModel>>() {
                @Override
                protected RequestKey getKey() {
                    // The key includes the anchor id, so cached responses are kept apart per
                    // anchor.
                    return new RequestKey(ApiServiceSY.class, "getAnchorInfo", anchorId);
                }

                @Override
                protected Observable<GeneralResponse<AnchorInfoModel>> fetchNetwork() {
                    return ApiFactory.create(ApiServiceSY.class).getAnchorInfo(anchorId);
                }
            };
        }

        return anchorInfoCache.asLiveData();
    }

    public int getAnchorId() {
        return anchorId;
    }

    /**
     * Must follow observeAnchorInfo, which creates the resource refreshed here.
     */
    public void refreshAnchorInfo() {
        anchorInfoCache.refreshSilently();
    }

    /**
     * Despite its name this sends an unfollow, with the anchor id as a string; doOnSubscribe hands
     * the subscription to the inherited add, and observeOn delivers the response on the main
     * thread.
     */
    public Observable<GeneralResponse<Object>> postAnchorActionByString() {
        return ApiRepository.getInstance().unfollow(String.valueOf(anchorId))
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    /**
     * Sends a follow for the numeric anchor id, with the same subscription tracking and
     * main-thread delivery as the unfollow call.
     */
    public Observable<GeneralResponse<Object>> postAnchorAction() {
        return ApiRepository.getInstance().follow(anchorId)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
