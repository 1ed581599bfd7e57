/*
 * Supplies the recreation page's data as RxJava Observables built on HomepageApiRepository, each
 * passing its Disposable to the base class's add and delivering on the Android main thread. Beyond
 * plain fetches it keeps two pieces of state. remainingCount comes from the last feed item's
 * leftNum and stops loadPastimeItems at 0. cachedGroups holds up to three recommendation groups,
 * which nextRecommendGroup rotates through once filled. loadRecommend resets both, and
 * resetRemainingCount re-enables feed loading without touching the groups.
 */
package com.cydezo.module.homepage.recreation;

import androidx.collection.ArrayMap;

import com.cydezo.module.homepage.HomepageApiRepository;
import com.cydezo.module.homepage.entity.CategorySubBean;
import com.cydezo.module.homepage.entity.FeedBean;
import com.cydezo.module.homepage.entity.GiftRankBean;
import com.cydezo.module.homepage.entity.Recommend;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.entity.RecommendBean;
import com.cydezo.module.homepage.entity.TabBean;
import com.cydezo.module.homepage.entity.TagRoomListBean;
import com.cydezo.module.homepage.recreation.entity.RecreationRecommendMultipleItem;
import com.cydezo.module.homepage.recreation.util.RecreationItemFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

public class RecreationViewModel extends BaseViewModel {

    /**
     * Number of recommendation groups cached before nextRecommendGroup stops fetching and cycles
     * through the cache.
     */
    private final int GROUP_SIZE = 3;

    private List<List<RecreationRecommendMultipleItem>> cachedGroups = new ArrayList<>();

    /**
     * rotateIndex counts nextRecommendGroup calls since the last reset; remainingCount is -1 when
     * unknown, 0 when the feed is exhausted, otherwise the last leftNum reported.
     */
    private int rotateIndex = 0;
    private int remainingCount = -1;

    public Observable<GeneralResponse<CategorySubBean>> loadCategorySub(String categorySlug, String categoryType) {
        return HomepageApiRepository.getInstance().fetchCategorySubList(categorySlug, categoryType).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<List<TabBean>>> loadTabs() {
        return HomepageApiRepository.getInstance().fetchTabs("3").doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<TagRoomListBean>> loadTagRooms(String categoryId, String subCategoryId, String cateId, String tagId) {
        return HomepageApiRepository.getInstance().fetchTagRoomList(categoryId, subCategoryId, cateId, tagId).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<List<RecommendAnchorBean>>> loadRecommendAnchors(String categoryId) {
        return HomepageApiRepository.getInstance().fetchRecommendAnchors(categoryId).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<Recommend>> loadRecommend() {
        Map<String, String> params = new ArrayMap<>();
        return HomepageApiRepository.getInstance().fetchRecommend("pastime", params)
                .map(response -> {
                    if (response.data == null) {
                        return null;
                    }
                    RecommendBean recommend = response.data.recommend;
                    boolean isGroupNeedUpdate = recommend != null && recommend.list != null && recommend.list.size() > 0;
                    // The reset runs inside map, so it only happens once a response with non-null
                    // data arrives; a response with null data leaves the old state.
                    remainingCount = 1;
                    rotateIndex = 0;
                    cachedGroups.clear();
                    if (isGroupNeedUpdate) {
                        // The first group comes from the recommend payload itself; later ones are
                        // fetched by nextRecommendGroup.
                        List<RecreationRecommendMultipleItem> items = RecreationItemFactory.buildLiveRoomItems(recommend.list);
                        if (items != null) {
                            cachedGroups.add(items);
                        }
                    }
                    return response;
                })
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<GeneralResponse<List<GiftRankBean>>> loadGiftRank() {
        return HomepageApiRepository.getInstance().fetchPastimeGifts()
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 游戏娱乐推荐
     */
    public Observable<List<RecreationRecommendMultipleItem>> loadPastimeItems() {
        // Returns without a request once the last feed page reported leftNum 0; -1, initial or
        // after a reset, and any positive count still fetch.
        if (remainingCount == 0) {
            return Observable.empty();
        }
        return HomepageApiRepository.getInstance().fetchFeed("pastime")
                .map(response -> {
                    List<FeedBean> feeds = response.data;
                    if (feeds != null && feeds.size() > 0) {
                        // 最后一条携带leftNum
                        FeedBean lastItem = feeds.get(feeds.size() - 1);
                        if (lastItem != null) {
                            // Example: a page whose last item has leftNum 0 sets remainingCount to
                            // 0, so the next call returns an empty Observable.
                            remainingCount = lastItem.leftNum;
                        }
                        return RecreationItemFactory.buildFeedItems(feeds);
                    } else {
                        return null;
                    }
                })
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public int getRemainingCount() {
        return this.remainingCount;
    }

    /**
     * Trace after loadRecommend cached one group: call 1 sets rotateIndex to 1 and fetches a
     * second group, call 2 fetches a third, call 3 emits cachedGroups[0] (3 % 3), call 4 emits
     * cachedGroups[1]. An empty fetch adds nothing, so fetching continues on later calls.
     */
    public Observable<List<RecreationRecommendMultipleItem>> nextRecommendGroup() {
        Map<String, String> params = new ArrayMap<>();
        rotateIndex = rotateIndex + 1;
        // 数据已填满。直接返回缓存的数据
        if (GROUP_SIZE <= cachedGroups.size()) {
            // The cached path emits synchronously on the subscribing thread; unlike the fetch path
            // it has no observeOn and is not passed to add.
            return Observable.create(e -> {
                e.onNext(cachedGroups.get(rotateIndex % GROUP_SIZE));
                e.onComplete();
            });
        } else {
            return HomepageApiRepository.getInstance().fetchTabChange("pastime", params)
                    .doOnSubscribe(this::add)
                    .map(response -> {
                        if (response.data != null && response.data.list != null && response.data.list.size() > 0) {
                            List<RecreationRecommendMultipleItem> items = RecreationItemFactory.buildLiveRoomItems(response.data.list);
                            // Only non-empty results are appended, and new fetches stop once the
                            // cache holds GROUP_SIZE groups.
                            cachedGroups.add(items);
                            return items;
                        } else {
                            return null;
                        }
                    }).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * 游戏娱乐广告
     */
    public Observable<List<RecreationRecommendMultipleItem>> loadRecreationAds() {
        return HomepageApiRepository.getInstance().fetchRecreationAds()
                .map(model -> {
                    // Null is returned when the model is null, when both ad lists are null or
                    // empty, or when building the items throws; one non-empty list is enough to
                    // build items.
                    try {
                        boolean adListOneEmpty = model == null || model.getAdsListOne() == null || model.getAdsListOne().size() == 0;
                        boolean adListTwoEmpty = model == null || model.getAdsListTwo() == null || model.getAdsListTwo().size() == 0;
                        if (adListOneEmpty && adListTwoEmpty) {
                            return null;
                        }
                        return RecreationItemFactory.buildRecreationAdsItems(model);
                    } catch (Exception e) {
                        return null;
                    }
                })
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public void resetRemainingCount() {
        // -1 lets the next loadPastimeItems fetch again, even after the feed reported 0.
        this.remainingCount = -1;
    }

}
