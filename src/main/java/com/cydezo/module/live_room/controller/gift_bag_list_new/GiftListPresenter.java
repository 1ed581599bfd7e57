/*
 * Supplies the gift panel with data from the room view model: it holds the normal and noble gift
 * lists and the bag's prop list, and tells the view when they, the user's balance or the user's
 * state change. The gift lists are rebuilt when room info arrives, when a socket user-attribute
 * notice comes in, and after a delayed gift config fetch; each rebuild goes through filterGifts
 * and then splitByType. loadUpgradeInfo then swaps upgraded gifts into those lists. start
 * registers the presenter with EventBus and as a socket handler for the room, and stop undoes
 * both, so the two calls must be paired.
 */
package com.cydezo.module.live_room.controller.gift_bag_list_new;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.model2.LuckyGiftEvent;
import com.cydezo.biz.core.model2.RoomRefreshEvent;
import com.cydezo.biz.core.model2.UserStateEvent;
import com.cydezo.biz.strategy.cache.CacheKeys;
import com.cydezo.biz.strategy.config.BagConfigManager;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.model.ActivityBannerTxt;
import com.cydezo.module.live_room.model.bean.SingleFansMedalBean;

import account.UserInfoCache;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.BagInfo;
import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.PropBean;
import la.shanggou.live.models.UpgradeInfo;
import la.shanggou.live.models.User;
import la.shanggou.live.models.data.BagVerListData;
import la.shanggou.live.proto.gateway.UserAttrNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.LifecyclePresenter;

public class GiftListPresenter extends LifecyclePresenter<GiftListContract.View2> implements GiftListContract.Presenter2 {

    /**
     * The getters hand out these list objects themselves; rebuilds clear and refill them in place,
     * so a view holding a reference sees every rebuild.
     */
    private List<GiftConfig> normalGifts = new ArrayList<>();
    private List<GiftConfig> nobleGifts = new ArrayList<>();
    private List<PropBean> propList = new ArrayList<>();
    private RoomViewModel roomViewModel;
    /**
     * Holds the subscription of the latest onMessage fetch, which stop disposes.
     */
    private Disposable disposable;
    /**
     * Set only after a banner request succeeds; until then every requestActivityBanner call sends
     * a request.
     */
    private boolean bannerSent = false;


    public GiftListPresenter(@NonNull GiftListContract.View2 view, RoomViewModel viewModel) {
        super(view);
        roomViewModel = viewModel;

    }

    /**
     * Fetches the bag config and on success passes the whole response to
     * BagConfigManager.updateCache; the presenter keeps none of it itself.
     */
    private void loadBags() {
        BagConfigManager.getInstance().fetchBagConfig().subscribe(
                new ResponseObserver<GeneralResponse<BagVerListData<PropBean>>>(roomViewModel) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<BagVerListData<PropBean>> response) {
                        BagConfigManager.getInstance().updateCache(response);
                    }
                }
        );
    }

    @Override
    public int getCategoryId() {
        // Returns -1 while the view model has no room info model yet.
        if (roomViewModel.getRoomInfoModel() == null) {
            return -1;
        }
        return roomViewModel.getRoomInfoModel().categoryId;
    }

    @Override
    public void refreshUserInfo() {
        roomViewModel.getCurrentUser().subscribe(new ResponseObserver<GeneralResponse<User>>() {
            @Override
            public void onSuccess(@NonNull GeneralResponse<User> response) {
                // The fetched user is stored in UserInfoCache before hasActiveNobleWeight is
                // checked; without an active noble weight the view drops its noble selection.
                UserInfoCache.setCurrentUser(response.data);
                if (!UserInfoCache.hasActiveNobleWeight()) {
                    view.clearNobleSelection();
                }
            }
        });
    }

    @Override
    public void observeRoomInfo() {
        // Observed with the activity as lifecycle owner; each non-null room info rebuilds the gift
        // lists, and null values are skipped.
        roomViewModel.getRoomInfoLiveData().observe(view.getActivity(), roomInfo -> {
            if (roomInfo == null) return;
            refreshGifts(roomInfo);
        });
        // The bag config fetch runs once per observeRoomInfo call, not once per room info update.
        loadBags();
    }

    @Override
    public String getRoomKey() {
        return roomViewModel.getRoomPassword();
    }


    @Override
    public List<GiftConfig> getNormalGifts() {
        return normalGifts;
    }

    @Override
    public List<PropBean> getPropList() {
        return propList;
    }

    @Override
    public List<GiftConfig> getNobleGifts() {
        return nobleGifts;
    }

    @Override
    public void getRich() {
        roomViewModel.getRichUser().subscribe(new ResponseObserver<GeneralResponse<User.Rich>>() {
            @Override
            public void onSuccess(@NonNull GeneralResponse<User.Rich> response) {
                // The diamond count is cached before the view is told to update its balance and
                // send amount texts.
                UserInfoCache.setDiamond(response.data.diamond);
                view.updateSendAmount();
            }
        });
    }

    @Override
    public void loadBag(int type) {
        roomViewModel.getBagInfo(getRoomId(), UserInfoCache.getSessionId(), type).subscribe(new ResponseObserver<GeneralResponse<BagInfo>>() {
            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<BagInfo> response) {
                // A response without data keeps the current props and skips the view refresh.
                if (response.data == null) {
                    return;
                }

                propList.clear();
                // The props from the response pass through fillPropAttributes before they are
                // stored and the view refreshes.
                propList.addAll(BagConfigManager.getInstance().fillPropAttributes(response.data.getPropList()));
                view.refreshPropList();
            }
        });
    }

    @Override
    public NewRoomInfoModel getRoomInfo() {
        return roomViewModel.getRoomInfoModel();
    }

    @Override
    public int getRoomId() {
        return roomViewModel.getRoomId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LuckyGiftEvent luckyGiftEvent) {
        // The view updates at once from the cached balance, and again once getRich brings back the
        // fetched one.
        view.updateSendAmount();
        getRich();
    }

    /**
     * Runs for the room registered in start. It fetches the gift list on a background scheduler
     * and rebuilds the gift lists on the main thread, and category 29 selects the visible-gift
     * source, the same as refreshGifts.
     */
    @CallHandlerMethod
    public void onMessage(UserAttrNotify notify){
        if (notify == null || roomViewModel == null) {
            return;
        }
        NewRoomInfoModel roomInfo = roomViewModel.getRoomInfoModel();
        if (roomInfo == null) {
            return;
        }
        disposable = Observable.create((ObservableOnSubscribe<List<GiftConfig>>) emitter -> {
            List<GiftConfig> gifts = fetchGiftList(roomInfo, roomInfo.categoryId == 29);
            emitter.onNext(gifts);
            emitter.onComplete();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((gifts) -> {
            // The AR flag comes from the room info taken when the message arrived, not from a
            // later model.
            filterGifts(gifts, roomInfo.isShowARGift());
        }, LogUtil::logException);
    }

    @Override
    public void start() {
        super.start();
        // The socket handler is registered under the room id current at start; stop removes it and
        // unregisters from EventBus, so each start needs a matching stop.
        EventBus.getDefault().register(this);
        SocketThreadController.getInstance().registerHandler(this, getRoomId());
    }

    @Override
    public void stop() {
        super.stop();
        SocketThreadController.getInstance().removeHandler(this);
        EventBus.getDefault().unregister(this);
        // Disposing drops an onMessage gift fetch that is still running.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void requestActivityBanner() {
        // The banner is requested with the room id and a fixed text; after the first success later
        // calls send nothing.
        if (!bannerSent) {
            roomViewModel.getActivityBanner("room", getRoomId(), "我爱你，一生一世")
                    .subscribe(new ResponseObserver<GeneralResponse<ActivityBannerTxt>>() {
                        @Override
                        public void onSuccess(@NonNull GeneralResponse<ActivityBannerTxt> response) {
                            bannerSent = true;
                        }
                    });
        }
    }

    /**
     * Splits the lists right away from the locally held config. The AR flag comes from the view
     * model's current model, not from roomInfo. Category 29 uses getVisibleGifts and any other
     * category uses getFennevelGifts.
     */
    private void refreshGifts(NewRoomInfoModel roomInfo) {
        boolean isNoble = roomInfo.categoryId == 29;
        // Both flags are fixed here and reused unchanged by the delayed refetch below.
        boolean isARGiftVisible = roomViewModel.getRoomInfoModel().isShowARGift();

        List<GiftConfig> gifts = fetchGiftList(roomInfo, isNoble);

        // The cache write is handed to ThreadUtil.runOnMainThreadAsync, while filterGifts runs
        // right away on the same gift list.
        ThreadUtil.runOnMainThreadAsync(() -> {
            CacheKeys.cacheGiftList(view.getContext(), gifts, getRoomId(), roomInfo.categoryId, false);
        });
        filterGifts(gifts, isARGiftVisible);

        // After 500 ms a gift config fetch runs; only a successful response with a non-null list
        // triggers a rebuild, and that rebuild reads the gifts from GiftConfigManager again rather
        // than from the response.
        ThreadUtil.postDelayed(
                () -> new ApiMigrater(view.getActivity()).addDisposable(
                        GiftConfigManager.getInstance().fetchConfig(false)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(rsp -> {
                                    if (rsp.data == null) return;
                                    if (ApiMigrater.isSuccess(rsp)) {
                                        if (rsp.data.list != null) {
                                            // 数据更新了
                                            List<GiftConfig> gifts_all = fetchGiftList(roomInfo, isNoble);
                                            filterGifts(gifts_all, isARGiftVisible);
                                        }
                                    }
                                }, LogUtil::logException)
                ),
                500
        );

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserStateEvent event){
        // A user state change reloads the user, which can clear the noble selection.
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RoomRefreshEvent message) {
        // Only type 1 makes the view reload its data; other types are ignored.
        if (message.type == 1) {
            view.refreshData();
        }
    }

    /**
     * Each gift lands in at most one list, with the noble check first: a gift that is both noble
     * and normal goes to nobleGifts only, and one that is neither is dropped.
     */
    private void splitByType(List<GiftConfig> gifts) {
        nobleGifts.clear();
        normalGifts.clear();
        for (GiftConfig giftConfig : gifts) {
            if (giftConfig.isNobleGift()) {
                nobleGifts.add(giftConfig);
            } else if (giftConfig.isNormal()) {
                normalGifts.add(giftConfig);
            }
        }
    }

    private List<GiftConfig> fetchGiftList(NewRoomInfoModel roomInfo, boolean isNoble) {
        return isNoble ? GiftConfigManager.getInstance().getVisibleGifts(getRoomId(), roomInfo.categoryId) : GiftConfigManager.getInstance().getFennevelGifts(getRoomId(), roomInfo.categoryId);
    }


    @Override
    public void loadUpgradeInfo(TabLayout.Tab tabItem) {
        roomViewModel.getUpgradeInfo().subscribe(new ResponseObserver<GeneralResponse<UpgradeInfo>>() {
            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<UpgradeInfo> response) {
                // When the data or its list is null or empty, nothing changes and the tab is not
                // reloaded.
                if (response.data == null || response.data.list == null || (response.data.list != null && response.data.list.size() < 1)) {
                    return;
                }

                String msg = "升级礼物列表" + String.valueOf(response.data);

                // The upgrade fields below are written onto the configs this call returns.
                List<GiftConfig> gifts = GiftConfigManager.getInstance().getFennevelGifts();
                // 遍历升级信息
                for (UpgradeInfo.UpgradeList upgradeListInfo : response.data.list) {
                    // Every config whose id equals the entry's gid becomes one step of that
                    // entry's chain in giftList.
                    GiftConfig hasUpgradeGiftList = new GiftConfig();
                    List<GiftConfig> giftList = new ArrayList<>();
                    GiftConfig upgradeGift = new GiftConfig();
                    String need = "";
                    String progress = "";
                    int level = 0;
                    int upgradeLevel = 0;
                    // 遍历礼物列表 找到匹配ID 的升级礼物
                    for (GiftConfig giftConfig : gifts) {
                        if (giftConfig.id == upgradeListInfo.gid) {
                            giftConfig.isUpgrade = true;
                            giftConfig.need = upgradeListInfo.next;
                            giftConfig.progress = upgradeListInfo.progress;
                            giftConfig.level = upgradeListInfo.level;
                            // need, progress and level keep the entry's values; the group loop
                            // below then overwrites the config's own need and level.
                            need = giftConfig.need;
                            progress = giftConfig.progress;
                            level = giftConfig.level;
                            // upgradeLevel is the entry level once progress reaches next, else the
                            // level after it: progress 80, next 100 and level 2 give 3, while
                            // progress 100 gives 2. Both strings must parse as integers, or
                            // parseInt throws.
                            upgradeLevel = Integer.parseInt(progress) >= Integer.parseInt(giftConfig.need) ? giftConfig.level : giftConfig.level + 1;
                            // 遍历升级群组 给当前礼物设置升级参数
                            for (int j = 0; j < upgradeListInfo.group.size(); j++) {
                                // A group member with the same attrId sets this config's level and
                                // need, and unlocks it when that level is at most the entry's
                                // level; if several members match, the last one wins.
                                if (giftConfig.attrId == upgradeListInfo.group.get(j).attrId) {
                                    if (upgradeListInfo.group.get(j).level <= upgradeListInfo.level) {
                                        giftConfig.isUnlock = true;
                                    } else {
                                        giftConfig.isUnlock = false;
                                    }
                                    giftConfig.need = upgradeListInfo.group.get(j).upgrade;
                                    giftConfig.level = upgradeListInfo.group.get(j).level;
                                }
                            }
                            giftList.add(giftConfig);
                            hasUpgradeGiftList = giftConfig;
                        }
                    }
                    // When no config has the id, the chain stays empty and upgradeGift remains the
                    // blank config made above.
                    hasUpgradeGiftList.upgradeList = giftList;
                    // 遍历组成升级链条的礼物列表中 取出当前等级的礼物
                    for (GiftConfig config : hasUpgradeGiftList.upgradeList) {
                        // upgradeGift becomes the last chain member whose level equals the entry's
                        // level.
                        if (level == config.level) {
                            upgradeGift = config;
                        }
                    }
                    /** 如果本地有值 则用本地存的对应等级的礼物替换掉当前等级的礼物 */
                    int clickUpgrade = PrefsUtil.getInstance("Constant").getInt("click_upgrade" + upgradeGift.id + UserInfoCache.getUid(), -1);
                    // A level above zero stored for this gift and user in the Constant preferences
                    // overrides that choice; -1, 0 or a level with no chain member keeps it.
                    if (clickUpgrade > 0) {
                        for (GiftConfig data : hasUpgradeGiftList.upgradeList) {
                            if (clickUpgrade == data.level) {
                                upgradeGift = data;
                            }
                        }
                    }
                    // The entry's need and progress replace the group upgrade value on the chosen
                    // config, which also carries the whole chain.
                    upgradeGift.isUpgrade = true;
                    upgradeGift.need = need;
                    upgradeGift.progress = progress;
                    upgradeGift.upgradeLevel = upgradeLevel;
                    upgradeGift.upgradeList = (hasUpgradeGiftList).upgradeList;

                    // 跟 初始化加载的列表作对比 重新赋值
                    for (int j = 0; j < normalGifts.size(); j++) {
                        // Every entry with the same id in both lists is replaced by the chosen
                        // config, so the panel shows the chosen level.
                        if (normalGifts.get(j).id == upgradeGift.id) {
                            normalGifts.set(j, upgradeGift);
                        }
                    }
                    for (int j = 0; j < nobleGifts.size(); j++) {
                        if (nobleGifts.get(j).id == upgradeGift.id) {
                            nobleGifts.set(j, upgradeGift);
                        }
                    }
                }
                // The tab reloads once, after all upgrade entries are applied.
                view.reloadTabData(tabItem);
            }
        });
    }

    @Override
    public void showFansMedal(int medalId, String nickName) {
        roomViewModel.getSingleFansMedal(medalId)
                .subscribe(new ResponseObserver<GeneralResponse<SingleFansMedalBean>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<SingleFansMedalBean> response) {
                        // Without data the view is not called; otherwise the nickname passed in
                        // goes along with the own flag.
                        if (response.data == null) {
                            return;
                        }
                        view.onFansMedalLoaded(response.data.own, nickName);
                    }
                });
    }

    /**
     * Synchronized; every caller runs it on the main thread. It rewrites the contents of both
     * shared lists.
     */
    private synchronized void filterGifts(List<GiftConfig> gifts, boolean isShowArGift) {
        // A null list leaves both gift lists as they were.
        if (gifts == null) return;
        List<GiftConfig> filteredGifts = new ArrayList<>();
        // With AR gifts hidden, a filtered copy is split and the caller's list is left untouched;
        // otherwise every gift goes to splitByType.
        if (!isShowArGift) {
            for (GiftConfig giftConfig : gifts) {
                if (!giftConfig.isARGift()) {
                    filteredGifts.add(giftConfig);
                }
            }
            gifts = filteredGifts;
        }
        splitByType(gifts);
    }

}
