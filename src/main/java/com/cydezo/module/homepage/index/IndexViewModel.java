/*
 * Turns repository observables into list items for the home index feed. Each subscription is
 * registered with the base view model by doOnSubscribe(this::add), and results arrive on the
 * Android main thread. Three fields carry state between calls: the cached recommend pages, the
 * rotation counter pageIndex and leftNum, the feed's remaining count. refreshRecommend resets all
 * three and seeds the cache with the first recommend page. loadRecommend then fetches and caches
 * further pages until pageSize are held, and from then on it cycles through the cache instead of
 * calling the network. Followed and guess-like rooms are copied into LiveRoomInfoBean items laid
 * out in two columns.
 */
package com.cydezo.module.homepage.index;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.cydezo.module.homepage.HomepageApiRepository;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.FeedBean;
import com.cydezo.module.homepage.entity.FollowRoomInfo;
import com.cydezo.module.homepage.entity.ItemRecommend;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.entity.LiveRoomList;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.entity.RecommendBean;
import com.cydezo.module.homepage.entity.TabBean;
import com.cydezo.module.homepage.index.items.RecommendItemBuilder;
import com.dravavik.live.mintv.model.LiveAdsBannerModel;
import com.dravavik.live.mintv.model.LiveAdsModel;
import com.dravavik.live.mintv.model.SigninInfo;

import account.UserInfoCache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

public class IndexViewModel extends BaseViewModel {
    /**
     * refreshRecommend and loadRecommend fill this cache, and refreshRecommend clears it first.
     * Once it holds pageSize pages, loadRecommend answers from it without a request.
     */
    private List<List<ItemRecommend>> recommendPages;//首页预加载数据

    /**
     * Sets both the number of pages cached before rotation starts and the modulus used to pick a
     * cached page.
     */
    private final int pageSize = 3;

    /**
     * Every loadRecommend call increments it, and refreshRecommend sets it back to 0. It only
     * picks a page once the cache is full.
     */
    private int pageIndex;

    /**
     * Holds the leftNum of the last feed item seen. -1 means not yet known, 0 makes loadFeed emit
     * nothing, and refreshRecommend sets it to 1 so the feed can load again.
     */
    private int leftNum;

    public IndexViewModel() {
        recommendPages = new ArrayList<>();
        pageIndex = 0;
        leftNum = -1;
    }

    /**
     * 更新推荐数据
     */
    public Observable<List<ItemRecommend>> loadRecommend() {
        Map<String, String> query = new ArrayMap<>();

        // The counter goes up before the cache check, so calls that go to the network also move
        // the rotation.
        pageIndex++;

        // After a refresh caches one page, call 1 and call 2 fetch and cache pages 2 and 3. Call 3
        // has pageIndex 3 and a full cache, so it emits page 3 % 3 = 0, and call 4 emits page 1.
        if (pageSize <= recommendPages.size()) {
            return Observable.create(emitter -> {
                // pageIndex is read from the field when the observable is subscribed, not when it
                // is created.
                emitter.onNext(recommendPages.get(pageIndex % pageSize));
                emitter.onComplete();
            });
        }

        return HomepageApiRepository.getInstance().fetchTabChange("index", query)
                .doOnSubscribe(this::add)
                .map(response -> {

                    // Only a non-empty response is cached, so an empty one gives an empty list,
                    // adds no page and the rotation start is delayed.
                    if (null != response.data && null != response.data.list && response.data.list.size() > 0) {
                        // Only this network branch adds pages, so the cache grows by at most one
                        // page per call.
                        List<ItemRecommend> itemRecommends = RecommendItemBuilder.buildLiveRoomItems(response.data.list);
                        recommendPages.add(itemRecommends);
                        return itemRecommends;
                    }
                    return new ArrayList<ItemRecommend>();
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加载关注数据
     */
    public Observable<List<ItemRecommend>> loadFeed() {
        // Once the server has reported nothing left, the returned observable completes without
        // emitting and no request is made.
        if (leftNum == 0) {
            return Observable.empty();
        }
        return HomepageApiRepository.getInstance().fetchFeed("index")
                .map(response -> {
                    if (response.data != null && response.data.size() > 0) {
                        // The remaining count is taken from the last item of the batch, and a null
                        // last item leaves leftNum as it was.
                        FeedBean lastFeedItem = response.data.get(response.data.size() - 1);
                        if (lastFeedItem != null) {
                            leftNum = lastFeedItem.leftNum;
                        }
                        return RecommendItemBuilder.buildFeedItems(response.data);
                    }

                    return null;
                })
                .doOnSubscribe(this::add)

                .observeOn(AndroidSchedulers.mainThread());
    }

    public int getLeftNum() {
        return leftNum;
    }

    /**
     * 加载广告
     */
    public Observable<List<ItemRecommend>> loadAdsList() {
        // The builder gets the whole ads model, so it sees both ad lists even when one of them is
        // empty.
        return HomepageApiRepository.getInstance().fetchHomeAds()
                .map(homeAdsModel -> {
                    try {
                        // Returns an empty list when the model is missing or both ad lists are empty. One
                        // non-empty list is enough to build items.
                        if (homeAdsModel == null || (homeAdsModel.getAdsListOne() == null
                                || homeAdsModel.getAdsListOne().size() == 0) && (homeAdsModel.getAdsListTwo() == null
                                || homeAdsModel.getAdsListTwo().size() == 0)) {
                            return new ArrayList<ItemRecommend>();
                        }
                        return RecommendItemBuilder.buildHomeAdsItems(homeAdsModel);
                    } catch (Exception e) {
                        throw e;
                    }
                })
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    //加载广告
    public Observable<LiveAdsBannerModel> loadBannerAds() {
        // The response passes through unchanged, with only subscription tracking and main-thread
        // delivery added.
        return HomepageApiRepository.getInstance().fetchLiveBannerAds()
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加载广告
     */
    public Observable<LiveAdsModel> loadLiveAds() {
        return HomepageApiRepository.getInstance().fetchLiveAds()
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 刷新页面
     */
    public Observable<List<ItemRecommend>> refreshRecommend() {
        Map<String, String> query = new ArrayMap<>();
        // The recommend request goes out with an empty query map.
        return IndexRepository.getInstance().fetchRecommend(query)
                .map(response -> {
                    if (null == response.data) {
                        return null;
                    }
                    RecommendBean recommend = response.data.recommend;
                    boolean needAddPosterRecommended = false;
                    // The flag is set only when the response carries a non-empty recommend list.
                    if (recommend != null && recommend.list != null && recommend.list.size() > 0) {
                        needAddPosterRecommended = true;
                    }
                    // These resets run only when the response has data. They let loadFeed fetch
                    // again, restart the page rotation and empty the cache before the new first
                    // page goes in.
                    leftNum = 1;
                    pageIndex = 0;
                    recommendPages.clear();
                    if (needAddPosterRecommended) {
                        // This page becomes cache entry 0, which rotation returns whenever
                        // pageIndex is a multiple of pageSize.
                        List<ItemRecommend> result = RecommendItemBuilder.buildLiveRoomItems(recommend.list);
                        if (result != null) {
                            recommendPages.add(result);
                        }
                    }
                    // The returned items come from the whole response, whether or not a page was
                    // cached above.
                    return RecommendItemBuilder.buildRecommendItems(response.data);
                })
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void reset() {
        // Sets leftNum back to -1 (unknown) without touching the recommend cache or pageIndex, so
        // the next loadFeed call goes to the network.
        leftNum = -1;
    }

    //加载tab标签
    public Observable<GeneralResponse<List<TabBean>>> loadTabs() {
        return HomepageApiRepository.getInstance().fetchTabs("1")
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取关注的主播列表
    public Observable<List<BaseTypeItem>> loadFollowRooms(int pageNum) {
        // A signed-out user gets an error whose message is "no_login", and no request is made.
        if (!UserInfoCache.isLoggedIn()) {
            return Observable.create(emitter -> {
                emitter.onError(new Throwable("no_login"));
                emitter.onComplete();
            });
        }
        return IndexRepository.getInstance().fetchFollowRooms(pageNum)
                .map(response -> {
                    // A missing data object, a null list or an empty list all count as no data and
                    // give an empty item list.
                    boolean hasData = response.data != null && response.data.getList() != null
                            && response.data.getList().size() > 0;

                    List<BaseTypeItem> items = new ArrayList<>();
                    if (hasData) {
                        List<FollowRoomInfo> followList = response.data.getList();
                        for (int i = 0; i < followList.size(); i++) {
                            FollowRoomInfo followRoomInfo = followList.get(i);
                            LiveRoomInfoBean liveRoomInfo = new LiveRoomInfoBean();

                            // When user is null, nick and no become "" and starlight becomes 0,
                            // while the other fields are still copied from the room.
                            liveRoomInfo.nick = (followRoomInfo.user == null ? "" : followRoomInfo.user.nickname);
                            liveRoomInfo.thumb = followRoomInfo.thumb;
                            liveRoomInfo.title = followRoomInfo.title;
                            liveRoomInfo.starlight = (followRoomInfo.user == null ? 0 : followRoomInfo.user.starlight);
                            liveRoomInfo.category_id = followRoomInfo.categoryId;
                            liveRoomInfo.playerType = followRoomInfo.playerType;
                            liveRoomInfo.category_name = followRoomInfo.categoryName;
                            liveRoomInfo.screen = followRoomInfo.screen;
                            liveRoomInfo.uid = followRoomInfo.uid;
                            liveRoomInfo.no = followRoomInfo.user == null ? "" : followRoomInfo.user.no;
                            liveRoomInfo.need_category_name = true;
                            liveRoomInfo.view = followRoomInfo.view;
                            liveRoomInfo.status = followRoomInfo.status;
                            // play_status is false only when the status reads "2" as a string. So
                            // status 2 gives false and status 1 gives true.
                            liveRoomInfo.play_status = !TextUtils.equals("" + followRoomInfo.status, "2");
                            liveRoomInfo.leftSub = followRoomInfo.leftSub;
                            liveRoomInfo.love_cover = followRoomInfo.loveCover;
                            liveRoomInfo.beauty_cover = followRoomInfo.beautyCover;
                            liveRoomInfo.user = followRoomInfo.user;
                            liveRoomInfo.landscape = followRoomInfo.landscape;
                            liveRoomInfo.stream = followRoomInfo.stream;
                            liveRoomInfo.lineInfo = followRoomInfo.lineInfo;

                            BaseTypeItem base = new BaseTypeItem();
                            base.type = 0;
                            base.data = liveRoomInfo;
                            // Items alternate between columns by position: i = 0, 1, 2, 3 gives
                            // columns 0, 1, 0, 1.
                            base.column = i % 2;
                            items.add(base);
                        }
                        return items;
                    } else {
                        items = new ArrayList<>();
                    }
                    return items;
                })
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    //根据type加载房间列表
    public Observable<LiveRoomList> loadRoomList(int type) {
        // The type is forwarded as the argument of fetchRoomList, which sends it as a string.
        return IndexRepository.getInstance().fetchRoomList(type)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    //猜你喜欢
    public Observable<List<BaseTypeItem>> loadGuessLikeRooms() {
        return IndexRepository.getInstance().fetchGuessLike()
                .map(response -> {
                    // Any non-empty data list is mapped, and null or empty data gives an empty
                    // list.
                    boolean hasData = response.data != null && response.data != null && response.data.size() > 0;

                    List<BaseTypeItem> items = new ArrayList<>();
                    if (hasData) {
                        List<FollowRoomInfo> followList = response.data;
                        for (int i = 0; i < followList.size(); i++) {
                            FollowRoomInfo followRoomInfo = followList.get(i);
                            LiveRoomInfoBean liveRoomInfo = new LiveRoomInfoBean();

                            // The mapping matches loadFollowRooms except that playerType is not
                            // copied here.
                            liveRoomInfo.nick = (followRoomInfo.user == null ? "" : followRoomInfo.user.nickname);
                            liveRoomInfo.thumb = followRoomInfo.thumb;
                            liveRoomInfo.title = followRoomInfo.title;
                            liveRoomInfo.starlight = (followRoomInfo.user == null ? 0 : followRoomInfo.user.starlight);
                            liveRoomInfo.category_id = followRoomInfo.categoryId;
                            liveRoomInfo.category_name = followRoomInfo.categoryName;
                            liveRoomInfo.screen = followRoomInfo.screen;
                            liveRoomInfo.uid = followRoomInfo.uid;
                            liveRoomInfo.no = followRoomInfo.user == null ? "" : followRoomInfo.user.no;
                            liveRoomInfo.need_category_name = true;
                            liveRoomInfo.view = followRoomInfo.view;
                            liveRoomInfo.status = followRoomInfo.status;
                            liveRoomInfo.play_status = !TextUtils.equals("" + followRoomInfo.status, "2");
                            liveRoomInfo.leftSub = followRoomInfo.leftSub;
                            liveRoomInfo.love_cover = followRoomInfo.loveCover;
                            liveRoomInfo.beauty_cover = followRoomInfo.beautyCover;
                            liveRoomInfo.user = followRoomInfo.user;
                            liveRoomInfo.landscape = followRoomInfo.landscape;
                            liveRoomInfo.stream = followRoomInfo.stream;
                            liveRoomInfo.lineInfo = followRoomInfo.lineInfo;

                            BaseTypeItem base = new BaseTypeItem();
                            base.type = 0;
                            base.data = liveRoomInfo;
                            // As in loadFollowRooms, an even index goes to column 0 and an odd one
                            // to column 1.
                            base.column = i % 2;
                            items.add(base);
                        }
                        return items;
                    } else {
                        items = new ArrayList<>();
                    }
                    return items;
                })
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    //加载推荐主播
    public Observable<GeneralResponse<List<RecommendAnchorBean>>> loadAnchors(String type) {
        // The type is handed through unchanged, and the response is not mapped.
        return HomepageApiRepository.getInstance().fetchRecommendAnchors(type)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    //签到
    public Observable<GeneralResponse<SigninInfo>> loadSigninInfo(String uid, String nickname, String sex, String bid) {
        // The four values are passed through as given, and the raw response reaches the
        // subscriber.
        return HomepageApiRepository.getInstance().fetchSignin(uid, nickname, sex, bid)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
