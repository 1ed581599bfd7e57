/*
 * Keeps the app's gift catalogue. A nested store loads it from preferences or from a bundled
 * default JSON, and the manager fetches newer versions from the server, persists them and rebuilds
 * two in-memory lookup maps. fetchConfig compares the remote version with the stored one, then
 * saves the new list through GiftConfigStore.setResponse and rebuilds the maps through initCache.
 * The read methods filter the stored list with GiftConfigPredicate lambdas, merge anchor, category
 * and default gifts, and sort the result by weight. getGift looks a gift up by its (id, attrId)
 * pair first and falls back to the group for its id. The two maps are built and read under the
 * class lock, the same monitor getInstance uses.
 */
package com.cydezo.biz.strategy.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.strategy.UserApi;
import com.cydezo.biz.strategy.cache.CacheKeys;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.data.VersionListData;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.migration.ApiMigrater;

public class GiftConfigManager {

    private static final String TAG = "GiftConfigManager";

    /**
     * Holds the application context rather than the caller's context, so the process-wide
     * singleton does not keep an Activity alive.
     */
    private Context context;

    /**
     * Marked volatile so the double-checked locking in getInstance never publishes a half-built
     * instance to another thread.
     */
    private static volatile GiftConfigManager instance;

    public GiftConfigStore store;

    /**
     * Maps each gift id to every config with that id, in list order. A LinkedHashMap keeps ids in
     * the order they were first seen.
     */
    private LinkedHashMap<Integer, List<GiftConfig>> giftsById;
    /**
     * Maps the exact (id, attrId) pair to one config. A later config with the same pair replaces
     * the earlier one, because HashMap compares keys with GiftKey's equals and hashCode.
     */
    private HashMap<GiftKey, GiftConfig> giftsByAttrId;

    public GiftConfigManager(Context context) {
        this.context = context.getApplicationContext();
        store = new GiftConfigStore();
        giftsById = new LinkedHashMap<>();
        giftsByAttrId = new HashMap<>();
    }

    public static GiftConfigManager getInstance() {
        if (instance == null) { // DCL
            synchronized (GiftConfigManager.class) {
                if (instance == null) {
                    instance = new GiftConfigManager(BaseApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reads the local version once, before the chain is built, and both later checks compare
     * against that snapshot. Throwing inside flatMap ends the stream with an error, so an
     * up-to-date catalogue arrives at subscribers as an error, not as an empty success. For
     * example, with local version 5, a remote version of 5 stops after the first request, while 6
     * goes on to fetch the list. That list must also be newer than 5 before it is stored.
     */
    public Observable<GeneralResponse<VersionListData<GiftConfig>>> fetchConfig(boolean flush) {

        int version = store.getVersion();

        final Observable<GeneralResponse<VersionListData<GiftConfig>>> observable = ApiFactory.create(UserApi.class).getGiftListVersion()
                .flatMap(v -> {
                    ApiMigrater.checkResponse(v);
                    if (v.data.version <= version) {
                        throw new IllegalStateException("No needed fetch, ignore this");
                    }
                    return ApiFactory.create(UserApi.class).getGiftList();
                })
                .flatMap(gc -> {
                    ApiMigrater.checkResponse(gc);
                    gc.data.assertEmpty();
                    if (gc.data.version <= version) {
                        throw new RuntimeException("remote version <= local version");
                    }
                    // Persists the new response and swaps the in-memory list before the lookup
                    // maps are rebuilt, so initCache reads the fresh data.
                    store.setResponse(gc);
                    initCache(store.getList());
                    return Observable.just(gc);
                });
        return observable;
    }

    /**
     * 获取礼物配置
     */
    public Observable<GeneralResponse<VersionListData<GiftConfig>>> fetchConfig() {
        return fetchConfig(true);
    }

    /**
     * Builds the lookup maps right away from the stored or bundled list, so lookups work before
     * the network answers. It then starts a refresh whose failures, including the "no newer
     * version" case, are only logged.
     */
    public void preload() {
        Logger.tagWarn(TAG, "preBuildGiftConfig");
        buildCache(store.getList());
        fetchConfig().observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<GeneralResponse<VersionListData<GiftConfig>>>() {

            @Override
            public void onSuccess(@NonNull GeneralResponse<VersionListData<GiftConfig>> data) {
                data.data.assertEmpty();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.tagError(TAG, "Fetch config failed cause: " + e.getMessage());
            }
        });
    }

    /**
     * 获取礼物缓存数据
     */
    public List<GiftConfig> getShowingGifts() {
        // getList returns an empty list rather than null, so this guard does not trigger for the
        // store shown here.
        if (store.getList() == null) return null;
        return filterBy(store.getList(), GiftConfig::belongShowing);
    }

    private void initCache(List<GiftConfig> configs) {
        initCache(configs, true);
    }

    /**
     * Skips null or empty input, so a failed or empty response never wipes the existing maps.
     */
    private void initCache(List<GiftConfig> configs, boolean replace) {
        Logger.tagWarn(TAG, "init");
        if (null != configs && !configs.isEmpty()) {
            buildCache(configs, replace);
        }
    }

    private GiftKey makeKey(int id, int attrId) {
        return new GiftKey(id, attrId);
    }

    /**
     * 返回可显示的礼物数据
     */
    public List<GiftConfig> getVisibleGifts(Integer uid, Integer cid) {
        if (store.getList() == null) return null;
        return filterGifts(filterBy(store.getList(), GiftConfig::belongShowing), uid, cid);
    }

    private void buildCache(List<GiftConfig> configs) {
        buildCache(configs, true);
    }

    /**
     * Both maps are cleared and refilled inside one synchronized block, so a lookup running under
     * the same lock never sees them half built.
     */
    private void buildCache(List<GiftConfig> configs, boolean replace) {

        if (null == configs || configs.isEmpty()) {
            Logger.tagError(TAG, "build cache failed: configs == null");
            return;
        }

        CacheKeys.enqueueDefaultGifts(context, configs, replace);

        synchronized (GiftConfigManager.class) {
            giftsById.clear();
            giftsByAttrId.clear();
            for (GiftConfig config : configs) {
                giftsByAttrId.put(makeKey(config.id, config.attrId), config);
                // Groups configs that share an id. The first config with a new id creates its
                // list.
                List<GiftConfig> rr = giftsById.get(config.id);
                if (rr == null) {
                    rr = new ArrayList<>();
                    giftsById.put(config.id, rr);
                }
                rr.add(config);
            }
        }

        Logger.tagWarn(TAG, "buildCache finished! p=" + configs.size() + "r=" + giftsById.size() + "a=" + giftsByAttrId.size());
    }

    public void clearCache() {
        CacheKeys.clearBigGiftCache(context);
    }

    public List<GiftConfig> getFennevelGifts() {
        if (store.getList() == null) return null;
        return filterBy(store.getList(), GiftConfig::belongFennevel);
    }

    /**
     * Applies the same shield, hide, merge and sort steps as getVisibleGifts, but starts from
     * gifts matching belongFennevel instead of belongShowing.
     */
    public List<GiftConfig> getFennevelGifts(Integer uid, Integer cid) {
        if (store.getList() == null) return null;
        List<GiftConfig> showings = filterBy(store.getList(), GiftConfig::belongFennevel);
        Logger.tagObject(TAG, (Object) (showings.size() + "-----" + showings.toString()));
        return filterGifts(showings, uid, cid);
    }

    /**
     * 去掉屏蔽和隐藏的礼物，合并主播、分类与默认礼物后按权重排序
     */
    public List<GiftConfig> filterGifts(List<GiftConfig> configs, Integer uid, Integer cid) {
        if (configs == null) return null;
        List<GiftConfig> showings = filterBy(filterBy(configs, it -> !it.isNeedShield(uid)), it -> !it.isHidden());
        List<GiftConfig> anchors = filterBy(showings, it -> it.availableOfUid(uid));
        List<GiftConfig> types = filterBy(showings, it -> it.instanceOfCategory(cid));
        List<GiftConfig> defaults = filterBy(showings, it -> it.isDefault());
        List<GiftConfig> merged = filterBy(mergeLists(mergeLists(anchors, types), defaults), it -> it.availableOfNoTypes());

        Collections.sort(merged, GiftConfigManager::compareGifts);
        return merged;
    }

    /**
     * Orders gifts by ascending weight and breaks ties by ascending attrId. For example, weights 5
     * and 5 with attrIds 9 and 7 put attrId 7 first, while weight 3 sorts ahead of both.
     */
    public static int compareGifts(GiftConfig g1, GiftConfig g2) {
        int w1 = g1.weight;
        int w2 = g2.weight;
        if (w1 < w2)
            return -1;
        if (w1 == w2)
            return compareInts(g1.attrId, g2.attrId);
        return 1;
    }

    /**
     * Returns -1, 0 or 1 by direct comparison rather than by subtraction, so extreme int values
     * cannot overflow.
     */
    public static int compareInts(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * Returns a new list holding all of l1 followed by each item of l2 that l1 does not already
     * contain. contains uses GiftConfig's equals.
     */
    private List<GiftConfig> mergeLists(List<GiftConfig> l1, List<GiftConfig> l2) {
        List<GiftConfig> result = new ArrayList<>(l1);
        for (GiftConfig config : l2) {
            if (!l1.contains(config)) {
                result.add(config);
            }
        }
        return result;
    }


    /**
     * Copies the matching items into a new list and leaves the source untouched. It returns null
     * for null input, and an empty list when nothing matches.
     */
    public static List<GiftConfig> filterBy(List<GiftConfig> src, GiftConfigPredicate predicate) {
        if (src == null) return null;
        List<GiftConfig> dst = new ArrayList<>();
        for (GiftConfig config : src) {
            if (predicate.matches(config)) {
                dst.add(config);
            }
        }
        return dst;
    }

    /**
     * With a single candidate, that gift is returned only if it is a default gift or lists uid
     * among its anchors; otherwise the result is null. With several candidates, the first one
     * listing uid wins at once, and if none does, the last default gift seen is returned. For
     * example, [default A, default B] with no anchor match returns B.
     */
    private GiftConfig selectGift(List<GiftConfig> gifts, Integer uid) {
        GiftConfig defaultGift = null;
        if (null != gifts && gifts.size() > 0) {
            if (gifts.size() == 1) {
                final GiftConfig config = gifts.get(0);
                return config.isDefault() || config.anchors.contains(uid) ? config : null;
            }

            for (GiftConfig config : gifts) {
                if (config.anchors.contains(uid)) return config;
                else if (config.isDefault()) defaultGift = config;
            }
        }
        return defaultGift;
    }

    /**
     * attrId must not be null because it is unboxed. A found config is patched in place, so the
     * defaults written here (a description built from the name, isDefault set to 0) stay on the
     * shared cached object.
     */
    public GiftConfig getGift(Integer attrId, Integer giftId, Integer uid) {
        GiftConfig config = findGift(attrId.intValue(), giftId, uid);
        if (config != null) {
            if (null == config.desc || config.desc.isEmpty()) {
                config.desc = "送给了主播" + config.name;
            }
            if (null == config.isDefault) {
                config.isDefault = 0;
            }
        }
        return config;
    }

    private GiftConfig findGift(int attrId, Integer id, Integer uid) {

        Logger.tagObject(TAG, (Object) ("getGiftById: attrId=" + attrId + ",id=" + id));

        GiftConfig config = null;
        // Only a positive attrId tries the exact pair. Zero or a negative value, or a miss, falls
        // through to the per-id group.
        if (attrId > 0) {
            config = findByAttrId(id, attrId);
        }

        if (config != null) {
            Logger.tagObject(TAG, (Object) "getGiftById: find by attr");
            return config;
        }

        synchronized (GiftConfigManager.class) {
            if (giftsById != null) {
                // get returns null for an unknown id, and selectGift then returns null too.
                config = selectGift(giftsById.get(id), uid);
                Logger.tagObject(TAG, (Object) "getGiftById: find by id");
            }
        }

        return config;
    }

    public GiftConfig findByAttrId(int id, int attrId) {
        synchronized (GiftConfigManager.class) {
            return giftsByAttrId.get(makeKey(id, attrId));
        }
    }

    /**
     * Test applied by filterBy to each config. Callers pass lambdas or method references such as
     * GiftConfig::belongShowing.
     */
    public static interface GiftConfigPredicate {
        boolean matches(GiftConfig config);
    }

    /**
     * Owns the single copy of the gift response and its list. Every method is synchronized on the
     * store, so loading, reading the version and replacing the response do not interleave.
     */
    public static class GiftConfigStore {

        /**
         * Fallback catalogue parsed by loadResponse when preferences hold no saved response.
         */
        private static final String DEFAULT_RESPONSE_JSON = "{\"code\":0,\"message\":\"\",\"data\":{\"list\":[{\"attrId\":7,\"id\":7,\"name\":\"流星雨\",\"icon\":\"http://images.example/FpyyRZ6kblhQh13NMkRDUMISiNZw?png-180-180\",\"desc\":\"送出一片流星雨\",\"isDefault\":1,\"status\":1,\"exp\":10,\"diamond\":1,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":9,\"id\":9,\"name\":\"啤酒\",\"icon\":\"http://images.example/FiTLEWWYbvF8Y9FUSEKepDbTEIHv?png-180-180\",\"desc\":\"送出一杯啤酒\",\"isDefault\":1,\"status\":1,\"exp\":20,\"diamond\":2,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":23,\"id\":23,\"name\":\"星巴克\",\"icon\":\"http://images.example/FtGKPE0SvadSwHKDpYoS7_thCnFV?png-180-180\",\"desc\":\"送出一杯星巴克\",\"isDefault\":1,\"status\":1,\"exp\":30,\"diamond\":3,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":13,\"id\":13,\"name\":\"电影票\",\"icon\":\"http://images.example/FlcrN4UvsBke-brA7jzPNDtVen_T?png-180-180\",\"desc\":\"送出一张电影票\",\"isDefault\":1,\"status\":1,\"exp\":50,\"diamond\":5,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":17,\"id\":17,\"name\":\"手铐\",\"icon\":\"http://images.example/FjQf-79vmHm6A2q9ZDV9j_T_HP1Y?png-180-180\",\"desc\":\"送出一副手铐\",\"isDefault\":1,\"status\":1,\"exp\":300,\"diamond\":30,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":1,\"id\":1,\"name\":\"捷豹\",\"icon\":\"http://images.example/FhfzptaYuqR9IFWKVQ4EBEt89TjE?png-180-180\",\"desc\":\"送出一辆捷豹\",\"isDefault\":1,\"status\":1,\"exp\":12000,\"diamond\":1200,\"type\":2,\"lucky\":0,\"anchors\":[]},{\"attrId\":2,\"id\":2,\"name\":\"私人飞机\",\"icon\":\"http://images.example/Fuj3wdvTiJeGDlTODYHRS2Wj7IvC?png-180-180\",\"desc\":\"送出一架私人飞机\",\"isDefault\":1,\"status\":1,\"exp\":66660,\"diamond\":6666,\"type\":2,\"lucky\":0,\"anchors\":[]},{\"attrId\":6,\"id\":6,\"name\":\"海岛\",\"icon\":\"http://images.example/Fhawpp5aL00Bkng6bgekEY5sTbiV?png-180-180\",\"desc\":\"为主播买了一座海岛\",\"isDefault\":1,\"status\":1,\"exp\":131400,\"diamond\":13140,\"type\":2,\"lucky\":0,\"anchors\":[]},{\"attrId\":10,\"id\":10,\"name\":\"棒棒糖\",\"icon\":\"http://images.example/FmJ6nvecLOEMeFfCQTL_eLBMfwQu?png-180-180\",\"desc\":\"送出一颗棒棒糖\",\"isDefault\":1,\"status\":1,\"exp\":10,\"diamond\":1,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":8,\"id\":8,\"name\":\"黄瓜\",\"icon\":\"http://images.example/FoYlGzoCMyd9DVo1MvOHfk8KuBYM?png-180-180\",\"desc\":\"送出一根黄瓜\",\"isDefault\":1,\"status\":1,\"exp\":10,\"diamond\":1,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":11,\"id\":11,\"name\":\"冰淇淋\",\"icon\":\"http://images.example/FgDFtepSOWM09w68v0bT5pkSkw82?png-180-180\",\"desc\":\"送出一个冰淇淋\",\"isDefault\":1,\"status\":1,\"exp\":20,\"diamond\":2,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":12,\"id\":12,\"name\":\"板砖\",\"icon\":\"http://images.example/Flp7v-p5QvQnBIfpTjTWCwFMu0ue?png-180-180\",\"desc\":\"砸了一块板砖\",\"isDefault\":1,\"status\":1,\"exp\":30,\"diamond\":3,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":15,\"id\":15,\"name\":\"花\",\"icon\":\"http://images.example/FsVqdlRzjKdOtf3FKt3yp8DyvfaY?png-180-180\",\"desc\":\"送出一束花\",\"isDefault\":1,\"status\":1,\"exp\":100,\"diamond\":10,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":21,\"id\":21,\"name\":\"黑桃A\",\"icon\":\"http://images.example/FvznURuCHwnhoJyRbMS7n5F3oCOG?png-180-180\",\"desc\":\"送出一瓶黑桃A\",\"isDefault\":1,\"status\":1,\"exp\":1000,\"diamond\":100,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":3,\"id\":3,\"name\":\"飞屋环游\",\"icon\":\"http://images.example/FnyazJywYAMtn0gwl0qFWLKfx7Ua?png-180-180\",\"desc\":\"带主播去飞屋环游\",\"isDefault\":1,\"status\":1,\"exp\":52000,\"diamond\":5200,\"type\":2,\"lucky\":0,\"anchors\":[]},{\"attrId\":5,\"id\":5,\"name\":\"游轮\",\"icon\":\"http://images.example/Fia1awu0jeK_u6wRF3kQCcK4Z6vW?png-180-180\",\"desc\":\"送出一艘游轮\",\"isDefault\":1,\"status\":1,\"exp\":88880,\"diamond\":8888,\"type\":2,\"lucky\":0,\"anchors\":[]},{\"attrId\":14,\"id\":14,\"name\":\"药丸\",\"icon\":\"http://images.example/FjCeEWN53U_OHnJslKOl3qwex9PU?png-180-180\",\"desc\":\"送出一颗药丸\",\"isDefault\":1,\"status\":1,\"exp\":50,\"diamond\":5,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":16,\"id\":16,\"name\":\"KISS\",\"icon\":\"http://images.example/FmQDX2nnRb-xvUhoe1VjvfBm_dkn?png-180-180\",\"desc\":\"送出一个KISS\",\"isDefault\":1,\"status\":1,\"exp\":200,\"diamond\":20,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":18,\"id\":18,\"name\":\"臭鸡蛋\",\"icon\":\"http://images.example/FiihVebm5Sp0g5eE9d0S-l3GS6ng?png-180-180\",\"desc\":\"扔了一个臭鸡蛋\",\"isDefault\":1,\"status\":1,\"exp\":500,\"diamond\":50,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":19,\"id\":19,\"name\":\"麦克风\",\"icon\":\"http://images.example/FjYzn-jx4K7x-JfLFiY_kaT13N--?png-180-180\",\"desc\":\"送出一个麦克风\",\"isDefault\":1,\"status\":1,\"exp\":660,\"diamond\":66,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":20,\"id\":20,\"name\":\"皇冠\",\"icon\":\"http://images.example/FtlfioFyDG4S2HigGHHSpagnACy6?png-180-180\",\"desc\":\"送出一个皇冠\",\"isDefault\":1,\"status\":1,\"exp\":880,\"diamond\":88,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":22,\"id\":22,\"name\":\"包包\",\"icon\":\"http://images.example/FvBG2VCMj8MuMU3BDUet70WdS5wn?png-180-180\",\"desc\":\"送出一个包包\",\"isDefault\":1,\"status\":1,\"exp\":1880,\"diamond\":188,\"type\":1,\"lucky\":0,\"anchors\":[]},{\"attrId\":4,\"id\":4,\"name\":\"法拉利\",\"icon\":\"http://images.example/FhAUoMuELuVAD7EZSk3P1K4cbxXm?png-180-180\",\"desc\":\"送出一辆法拉利\",\"isDefault\":1,\"status\":1,\"exp\":30000,\"diamond\":3000,\"type\":2,\"lucky\":0,\"anchors\":[]}]}}";

        private volatile GeneralResponse<VersionListData<GiftConfig>> cachedResponse;
        private volatile List<GiftConfig> cachedList;

        /**
         * Loads the response only once: from preferences first, then from the bundled JSON. After
         * that the same object is returned until setResponse replaces it.
         */
        private synchronized GeneralResponse<VersionListData<GiftConfig>> loadResponse() {
            if (cachedResponse == null) {
                cachedResponse = PrefsUtil.getInstance("com.dravavik.live.mintv").getObject("GiftConfig", new TypeToken<GeneralResponse<VersionListData<GiftConfig>>>(){});
                if (cachedResponse == null) {
                    cachedResponse = JsonUtil.fromJson(DEFAULT_RESPONSE_JSON, new TypeToken<GeneralResponse<VersionListData<GiftConfig>>>(){});
                }
            }
            return cachedResponse;
        }

        public synchronized List<GiftConfig> getList() {
            // Once set, even to the empty fallback below, cachedList is not reloaded here; it
            // changes only through getVersion or setResponse.
            if (cachedList == null) {
                final GeneralResponse<VersionListData<GiftConfig>> response = loadResponse();
                if (ApiMigrater.isSuccess(response) && response.data.list != null && !response.data.list.isEmpty()) {
                    cachedList = response.data.list;
                }
            }

            return cachedList != null ? cachedList : (cachedList = new ArrayList<>());
        }

        /**
         * Returns -1 for a missing or failed response, so any remote version of 0 or more counts
         * as newer in fetchConfig. It also returns -1 after erasing the saved preference when the
         * first gift has giftGroup 0, which makes the next fetch replace that list. The in-memory
         * response itself is left as it is.
         */
        public synchronized int getVersion() {
            final GeneralResponse<VersionListData<GiftConfig>> response = loadResponse();
            if (response == null || !ApiMigrater.isSuccess(response))
                return -1;
            if (ApiMigrater.isSuccess(response) && response.data.list != null && !response.data.list.isEmpty()) {
                cachedList = response.data.list;
                if (cachedList != null && !cachedList.isEmpty()) {
                    final GiftConfig config = cachedList.get(0);
                    if (config != null && config.giftGroup == 0){
                        PrefsUtil.getInstance("com.dravavik.live.mintv").putObject("GiftConfig", (Object) null);
                        return -1;
                    }
                }
            }
            return response.data.version;
        }

        /**
         * Ignores failed responses and empty lists, so the stored catalogue is only ever replaced
         * by a non-empty one. An accepted response updates memory first and is then written to
         * preferences.
         */
        public synchronized void setResponse(GeneralResponse<VersionListData<GiftConfig>> response) {
            if (!ApiMigrater.isSuccess(response) || response.data.list == null || response.data.list.isEmpty())
                return;
            cachedResponse = response;
            cachedList = response.data.list;
            PrefsUtil.getInstance("com.dravavik.live.mintv").putObject("GiftConfig", response);
        }
    }
}
