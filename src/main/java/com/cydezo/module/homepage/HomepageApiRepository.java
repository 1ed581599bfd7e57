/*
 * Gives the homepage one lazily created access point for its network calls. Each method asks
 * ApiFactory for an ApiServiceSY or ApiServiceAds implementation and returns that interface's
 * Observable unchanged. Nothing runs until the caller subscribes, and none of the methods caches
 * results or holds state besides the singleton itself. The category fetch and save methods add
 * observeOn(mainThread). The other methods leave the delivery thread to the caller.
 */
package com.cydezo.module.homepage;

import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.module.homepage.entity.AllCategoryBean;
import com.cydezo.module.homepage.entity.CategorySubBean;
import com.cydezo.module.homepage.entity.FeedBean;
import com.cydezo.module.homepage.entity.GiftRankBean;
import com.cydezo.module.homepage.entity.Group;
import com.cydezo.module.homepage.entity.Recommend;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.entity.RecommendBean;
import com.cydezo.module.homepage.entity.TabBean;
import com.cydezo.module.homepage.entity.TagRoomListBean;
import com.cydezo.module.homepage.util.UrlUtils;
import com.dravavik.live.mintv.model.GameAdsModel;
import com.dravavik.live.mintv.model.HomeAdsModel;
import com.dravavik.live.mintv.model.LiveAdsBannerModel;
import com.dravavik.live.mintv.model.LiveAdsModel;
import com.dravavik.live.mintv.model.RecreationAdsModel;
import com.dravavik.live.mintv.model.SigninInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * 管理获取首页API的模型层数据
 *
 */
public class HomepageApiRepository {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static HomepageApiRepository instance;

    private HomepageApiRepository() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static HomepageApiRepository getInstance() {
        if (instance == null) {
            synchronized (HomepageApiRepository.class) {
                if (instance == null) {
                    instance = new HomepageApiRepository();
                }
            }
        }
        return instance;
    }

    /**
     * ApiFactory.create runs on every call here and in each method below; the repository keeps no
     * service reference.
     */
    public Observable<GeneralResponse<List<FeedBean>>> fetchFeed(String tab) {
        return ApiFactory.create(ApiServiceSY.class).fetchFeed(tab);
    }

    public Observable<GeneralResponse<List<RecommendAnchorBean>>> fetchRecommendAnchors(String tab) {
        // The device tag and push registration id are read when this method is called, so each
        // request carries the current values.
        return ApiFactory.create(ApiServiceSY.class).fetchRecommendAnchors(tab, DeviceUtils.getDeviceTag(), UrlUtils.getPushRegId());
    }

    public Observable<GeneralResponse<Recommend>> fetchRecommend(String tab, Map<String, String> map) {
        return ApiFactory.create(ApiServiceSY.class).fetchRecommend(tab, map);
    }

    public Observable<HomeAdsModel> fetchHomeAds() {
        return ApiFactory.create(ApiServiceAds.class).fetchHomeAds();
    }

    public Observable<LiveAdsBannerModel> fetchLiveBannerAds() {
        return ApiFactory.create(ApiServiceAds.class).fetchLiveBannerAds();
    }

    public Observable<RecreationAdsModel> fetchRecreationAds() {
        return ApiFactory.create(ApiServiceAds.class).fetchRecreationAds();
    }

    public Observable<GeneralResponse<List<TabBean>>> fetchTabs(String tab) {
        return ApiFactory.create(ApiServiceSY.class).fetchTabs(tab);
    }

    public Observable<GeneralResponse<RecommendBean>> fetchTabChange(String tab, Map<String, String> args) {
        return ApiFactory.create(ApiServiceSY.class).fetchTabChange(tab, args);
    }

    public Observable<GeneralResponse<AllCategoryBean>> fetchAllCategories() {
        // observeOn makes subscribers receive results and errors on the Android main thread, so
        // they can update views directly.
        return ApiFactory.create(ApiServiceSY.class).fetchAllCategories()
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<List<GiftRankBean>>> fetchPastimeGifts() {
        return ApiFactory.create(ApiServiceSY.class).fetchPastimeGifts();
    }

    public Observable<GeneralResponse<CategorySubBean>> fetchCategorySubList(String slug, String type) {
        return ApiFactory.create(ApiServiceSY.class).fetchCategorySubList(slug, type);
    }

    public Observable<GameAdsModel> fetchGameAds() {
        return ApiFactory.create(ApiServiceAds.class).fetchGameAds();
    }

    /**
     * The map goes straight through as form fields; the raw GeneralResponse carries no typed data.
     */
    public Observable<GeneralResponse> subscribeRecommend(Map<String, Object> args) {
        return ApiFactory.create(ApiServiceSY.class).subscribeRecommend(args);
    }

    public Observable<GeneralResponse<Group>> fetchGroup(String tab, Map<String, String> args) {
        return ApiFactory.create(ApiServiceSY.class).fetchGroup(tab, args);
    }

    /**
     * Like the category fetches, this save delivers its outcome on the main thread.
     */
    public Observable<GeneralResponse<Object>> saveIndexCategories(String userCateJson) {
        return ApiFactory.create(ApiServiceSY.class)
                .saveIndexCategories(userCateJson)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<Object>> saveGameCategories(String userCateJson) {
        return ApiFactory.create(ApiServiceSY.class)
                .saveGameCategories(userCateJson)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LiveAdsModel> fetchLiveAds() {
        return ApiFactory.create(ApiServiceAds.class).fetchLiveAds();
    }

    public Observable<GeneralResponse<AllCategoryBean>> fetchGameCategories() {
        return ApiFactory.create(ApiServiceSY.class).fetchGameCategories()
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Sign-in goes through the ads environment interface, not ApiServiceSY, and its four arguments
     * pass through unchanged.
     */
    public Observable<GeneralResponse<SigninInfo>> fetchSignin(String sid, String deviceId, String platform, String appver) {
        return ApiFactory.create(ApiServiceAds.class).fetchSignin(sid, deviceId, platform, appver);
    }

    /**
     * All four arguments are forwarded as strings in the same order as the interface parameters.
     */
    public Observable<GeneralResponse<TagRoomListBean>> fetchTagRoomList(String tagId,String slug,String page,String type) {
        return ApiFactory.create(ApiServiceSY.class).fetchTagRoomList( tagId, slug, page, type);
    }
}
