/*
 * Keeps the backpack gift config in memory and in preferences, and fetches a new copy only when
 * the server md5 differs from the cached one. fetchBagConfig asks for the version first and calls
 * getBagList only on a mismatch. It stores nothing, so the caller passes the emitted response to
 * updateCache. fillPropAttributes then copies type, open state, tips, attr and link from cached
 * props onto items with the same pid.
 */
package com.cydezo.biz.strategy.config;

import com.google.gson.reflect.TypeToken;
import com.cydezo.biz.strategy.UserApi;
import com.cydezo.lib.util.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import la.shanggou.live.models.PropBean;
import la.shanggou.live.models.data.BagVerListData;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.BaseResponse;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * 用于管理背包礼物配置
 */
public class BagConfigManager {
    private static BagConfigManager instance;

    private BagConfigCache cache = new BagConfigCache();

    private BagConfigManager() {
    }

    public static BagConfigManager getInstance() {
        if (instance == null) {
            synchronized (BagConfigManager.class) {
                if (instance == null) {
                    instance = new BagConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 背包配置本地缓存
     */
    private static class BagConfigCache {
        private volatile GeneralResponse<BagVerListData<PropBean>> response;
        private volatile List<PropBean> propList;

        /**
         * Reads preferences only while response is null. A loaded value is kept, while a missing
         * one is looked up again on every call.
         */
        private synchronized GeneralResponse<BagVerListData<PropBean>> loadResponse() {
            if (response == null) {
                response = PrefsUtil.getInstance("com.dravavik.live.mintv").getObject("BagConfig",
                        new TypeToken<GeneralResponse<BagVerListData<PropBean>>>() {
                        });
            }
            return response;
        }

        /**
         * 初始化缓存
         */
        public synchronized List<PropBean> getPropList() {
            // An empty or missing stored list leaves propList null, and the fallback below returns
            // a fresh empty list that is not kept.
            if (propList == null) {
                BaseResponse<BagVerListData<PropBean>> response = loadResponse();
                if (response != null && response.data.propList != null && !response.data.propList.isEmpty()) {
                    propList = response.data.propList;
                }
            }
            if (propList == null) {
                return new ArrayList<>();
            }
            // This is the cached list itself, not a copy.
            return propList;
        }

        public synchronized String getMd5() {
            final String cachedMd5;
            GeneralResponse<BagVerListData<PropBean>> resp = loadResponse();
            // Null when nothing is stored or the stored response failed; fetchBagConfig then
            // treats any non-null server md5 as new.
            if (resp != null && ApiMigrater.isSuccess(resp)) {
                cachedMd5 = resp.data.md5;
            } else {
                cachedMd5 = null;
            }
            return cachedMd5;
        }

        /**
         * 返回礼物ID：Prop Map
         */
        public synchronized Map<Integer, PropBean> getPropMap() {
            // Later props overwrite earlier ones that have the same pid.
            Map<Integer, PropBean> result = new HashMap<>();
            for (PropBean prop : getPropList()) {
                result.put(prop.getPid(), prop);
            }
            return result;
        }

        public synchronized void saveResponse(GeneralResponse<BagVerListData<PropBean>> result) {
            // A failed response or an empty list is dropped, so the previous memory and stored
            // copies stay in use.
            if (ApiMigrater.isSuccess(result)) {
                if (result.data.propList != null && !result.data.propList.isEmpty()) {
                    response = result;
                    propList = result.data.propList;
                    PrefsUtil.getInstance("com.dravavik.live.mintv").putObject("BagConfig", result);
                }
            }
        }
    }

    public Observable<GeneralResponse<BagVerListData<PropBean>>> fetchBagConfig() {
        // Read when the Observable is built, not when it is subscribed, so an updateCache in
        // between does not change what this chain compares against.
        final String cachedMd5 = cache.getMd5();

        // 核对最新版本号，然后匹配
        return
                ApiFactory.create(UserApi.class).getBagListVersion()
                        .flatMap(bagNewVerResp -> {
                                    // 连接礼物列表接口
                                    ApiMigrater.checkResponse(bagNewVerResp);
                                    final String newestBagMd5;
                                    newestBagMd5 = bagNewVerResp.data.md5;
                                    // A match ends the stream with an error instead of an item, so
                                    // subscribers see "nothing new" through onError. Example:
                                    // cached abc and server abc stop here; cached null and server
                                    // abc go on to getBagList.
                                    if (newestBagMd5 == null || newestBagMd5.equals(cachedMd5)) {
                                        throw new IllegalStateException("No needed fetch, ignore this");
                                    }
                                    return ApiFactory.create(UserApi.class).getBagList();
                                }
                        )
                        //拉取背包配置
                        .flatMap(resp -> {
                            // 校验礼物配置数据
                            ApiMigrater.checkResponse(resp);
                            resp.data.assertEmpty();
                            final String newestBagMd5 = resp.data.md5;
                            // The list's own md5 is checked against the same cached value, so a
                            // list that matches the cache is never emitted.
                            if (newestBagMd5 == null || newestBagMd5.equals(cachedMd5)) {
                                throw new RuntimeException("No needed fetch, ignore this");
                            }
                            return Observable.just(resp);
                        });
    }

    public void updateCache(GeneralResponse<BagVerListData<PropBean>> result) {
        if (cache == null) return;
        cache.saveResponse(result);
    }

    /**
     * 填充背包礼物属性
     */
    public List<PropBean> fillPropAttributes(List<PropBean> src) {
        // Items are changed in place and the same list is returned. Items whose pid is not cached
        // keep their values.
        if (src == null) return null;
        for(PropBean bagProp : src){
            PropBean cacheProp = cache.getPropMap().get(bagProp.getPid());
            if(cacheProp != null){
                bagProp.setType(cacheProp.getType());
                bagProp.setIsOpen(cacheProp.getIsOpen());
                bagProp.setOpenTips(cacheProp.getOpenTips());
                bagProp.setAttr(cacheProp.getAttr());
                bagProp.setLink(cacheProp.getLink());
            }
        }
        return src;

    }
}
