/*
 * Drives the recreation tab's recommend list, a two-column grid whose items list is shared with
 * the adapter and is rebuilt, extended and spliced by asynchronous view-model responses. The first
 * load starts once the view exists and the tab is visible. Its success chains a gift-rank insert
 * and a recommended-anchor insert, and the anchor step in turn triggers ad insertion. Load-more,
 * pull-to-refresh, a timed reload on tab change and a fixed-rate gift-rank task keep the list
 * fresh. Exposure callbacks other than the ads one report each key once until a pull-to-refresh
 * clears the set, and the static fill methods supply the event fields.
 */
package com.cydezo.module.homepage.recreation.fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.util.thread.ScheduledThreadPoolManager;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.PreLoadMoreRecyclerView;
import com.cydezo.lib.widget.smartrefresh.QMHeader;
import com.cydezo.module.homepage.HomeViewModel;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.config.HomePageConstants;
import com.cydezo.module.homepage.dialog.OpenNotificationDialog;
import com.cydezo.module.homepage.entity.BannerData;
import com.cydezo.module.homepage.entity.GiftRankBean;
import com.cydezo.module.homepage.entity.ItemLiveInfoHeader;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.entity.Recommend;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.entity.RecreationRecommendBean;
import com.cydezo.module.homepage.entity.TextLinkBean;
import com.cydezo.module.homepage.event.ListRefreshEvent;
import com.cydezo.module.homepage.event.TabChangeEvent;
import com.cydezo.module.homepage.fragment.BaseTabFragment;
import com.cydezo.module.homepage.recreation.RecreationViewModel;
import com.cydezo.module.homepage.recreation.adapter.RecreationRecommendAdapter;
import com.cydezo.module.homepage.recreation.adapter.UltraVerPagerAdapter;
import com.cydezo.module.homepage.recreation.entity.RecreationRecommendMultipleItem;
import com.cydezo.module.homepage.recreation.util.RecreationItemFactory;
import com.cydezo.module.homepage.util.ListUtils;
import com.cydezo.module.homepage.util.UrlUtils;
import com.cydezo.module.homepage.viewholderbinder.OnChildClickListener;
import com.cydezo.biz_webview.holder.TextHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dravavik.live.mintv.model.bean.AdsBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

public class RecreationRecommendFragment extends BaseTabFragment
        implements OnChildClickListener, UltraVerPagerAdapter.AnchorClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * 视图是否创建
     */
    private boolean viewCreated;
    /**
     * Fragment是否对用户可见
     */
    private boolean userVisible;
    /**
     * 推荐列表数据
     */
    private List<RecreationRecommendMultipleItem> items = new ArrayList<>();
    /**
     * 封装逻辑的ViewModel组件
     */
    private RecreationViewModel recreationViewModel;
    private RecreationRecommendBean recommendBean;
    private RecreationRecommendAdapter adapter;

    private PreLoadMoreRecyclerView recyclerView;
    private MultiStateView multiStateView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Used here only to send anchor reservations from onAnchorButtonClick.
     */
    private HomeViewModel homeViewModel;

    /**
     * 首次加载是否尚未结束
     */
    private boolean pendingLoad = true;

    /**
     * The scheduled gift-rank task. It is non-null together with threadPoolManager while auto
     * refresh runs, and that pair stops startAutoRefresh from scheduling a second task.
     */
    private TimerTask refreshTask;

    private ScheduledThreadPoolManager threadPoolManager;

    /**
     * Keys already reported by the exposure callbacks. Anchor uids, banner titles, rids, header
     * links and ad position ids share this one set, so an equal string of any kind counts as
     * already reported. Only pull-to-refresh clears it.
     */
    private HashSet<String> reportedKeys = new HashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_fragment_recreation_recommend;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new QMHeader(getContext()));
        // The header follows the finger at 0.4 of its travel, and a refresh triggers once the
        // header is pulled to half its height.
        refreshLayout.setDragRate(0.4f);
        refreshLayout.setHeaderTriggerRate(0.5f);
        recyclerView = (PreLoadMoreRecyclerView) findView(R.id.recycleView);
        // The state overlay is placed into the root view. Its reload button posts the same
        // ListRefreshEvent as pull-to-refresh and reloads with the loading state shown.
        multiStateView = MultiStateView.createInto((ViewGroup) rootView);
        multiStateView.setOnClickReloadListener(() -> {
            EventBus.getDefault().post(new ListRefreshEvent(2));
            loadRecommend(true);
        });
        adapter = new RecreationRecommendAdapter(getContext(), items);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnChildClickListener(this);
        adapter.setAnchorClickListener(this);
        adapter.setOnItemClickListener(this);
        // Ad exposures are tracked on every callback with a non-null ad, without the reportedKeys
        // check used by the other listeners.
        adapter.setAdsListener(ads -> {
            if (ads != null) {
                Analytics.getInstance().trackEvent(2538, new AdsEventDecorator(ads));
            }
        });
        // Both branches share the uid key. An anchor first reported as recommended under 2533 is
        // therefore not reported under 2606 until the next pull-to-refresh, and the reverse also
        // holds.
        adapter.setLiveInfoListener((isRecommend, anchor, order) -> {
            String message = "isRecommend=" + isRecommend + ",bean.uid=" + anchor.uid;
            if (!reportedKeys.contains(String.valueOf(anchor.uid))) {
                reportedKeys.add(String.valueOf(anchor.uid));
                if (isRecommend) {
                    Analytics.getInstance().trackEvent(2533, model -> fillIndexedRoomModelFive(anchor, order, model));
                } else {
                    Analytics.getInstance().trackEvent(2606, model -> fillIndexedRoomModelSix(anchor, order, model));
                }
            }
        });
        adapter.setBannerListener(banner -> {
            // The title is marked before the emptiness check, so a banner with an empty or null
            // title is recorded in the set but never tracked.
            if (banner != null && !reportedKeys.contains(banner.title)) {
                reportedKeys.add(banner.title);
                if (!TextUtils.isEmpty(banner.title)) {
                    Analytics.getInstance().trackEvent(2529, model -> fillBannerModel(banner, model));
                }
            }
        });
        adapter.setVerBannerListener(verData -> {
            if (!reportedKeys.contains(verData.rid)) {
                reportedKeys.add(verData.rid);

                Analytics.getInstance().trackEvent(2536, model -> fillSelectedAnchorModel(verData, model));
            }
        });
        // When skipReport is true, nothing is sent and the link is not marked, so a later call
        // with false still reports it.
        adapter.setHeaderListener((skipReport, headerData) -> {
            if (!skipReport && !reportedKeys.contains(headerData.link)) {
                reportedKeys.add(headerData.link);
                Analytics.getInstance().trackEvent(2541, new TextLinkEventDecorator(headerData));
            }
        });
        adapter.setFooterListener(adsTopicItem -> {
            if (!reportedKeys.contains(String.valueOf(adsTopicItem.getPosid()))) {
                reportedKeys.add(String.valueOf(adsTopicItem.getPosid()));
                Analytics.getInstance().trackEvent(2539, new RecreationAdsEventDecorator(adsTopicItem));
            }
        });
        // The order matters. The refresh event is posted, the no-more-data flag is reset so
        // load-more can fire again, the list reloads without the full-screen loading state, and
        // the keys are cleared so that rebound items report exposures afresh.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            EventBus.getDefault().post(new ListRefreshEvent(2));
            recyclerView.setNoMoreData(false);
            loadRecommend(true);
            reportedKeys.clear();
        });
        recyclerView.setOnLoadMoreListener(view -> {
            loadMore();
        });
        // The flag is set before tryLoadData so the first load can start here if the tab is
        // already visible. Otherwise the later setUserVisibleHint(true) starts it.
        viewCreated = true;
        tryLoadData();
        // This only schedules the task once, because of the guard in startAutoRefresh.
        startAutoRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ViewModels are scoped to this fragment, so they outlive view recreation within it.
        recreationViewModel = ViewModelProviders.of(this).get(RecreationViewModel.class);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // Paired with unregister in onDestroy, so both @Subscribe handlers receive events for the
        // fragment's whole lifetime, including while the view is rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the pool so the gift-rank task stops firing after the fragment is gone.
        stopAutoRefresh();
        if (multiStateView != null) {
            multiStateView.clearState();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes items directly, because the adapter was built on this same list.
        // Types 5, 7 and 8 carry a LiveRoomInfoBean and open the room. Type 6 carries a section
        // header and opens its category list. Any other type ignores the click.
        RecreationRecommendMultipleItem item = items.get(position);
        switch (item.type) {
            case 5:
            case 8:
            case 7:
                LiveRoomInfoBean bean = (LiveRoomInfoBean) item.data;
                // need_category_name chooses between the two click events. Both fill only the uid.
                if (bean.need_category_name) {
                    Analytics.getInstance().trackEvent(2532, model -> fillCategoryRoomModel(bean, model));
                } else {
                    Analytics.getInstance().trackEvent(2605, model -> fillLiveRoomModel(bean, model));
                }
                // Index 0 of getLineEncryptSrc is passed as the play URL and index 1 as the
                // encrypted URL, so the array needs at least two entries.
                new DiamondDialogHelper.LiveRoomRouter()
                        .setAnchorUid(bean.uid)
                        .setSerialNo(bean.no)
                        .setLiveRoomCategoryId(bean.category_id)
                        .setPlayUrl(bean.getLineEncryptSrc()[0])
                        .setEncryptUrl(bean.getLineEncryptSrc()[1])
                        .setPortrait(bean.thumb)
                        .setFromHome(true)
                        .launchDirect();
                break;
            case 6:
                Analytics.getInstance().trackEvent(2607);
                ItemLiveInfoHeader header = (ItemLiveInfoHeader) item.data;
                // The header id is turned into a string by concatenation, for example id 12
                // becomes "12". The type is fixed to "3".
                ARouter.getInstance().build("/homepage/recreation/concrete")
                        .withString("title", header.name)
                        .withString("slug", header.slug)
                        .withString("type", "3")
                        .withString("cateId", header.id + "")
                        .navigation();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TextHolder holder) {
        // Only a holder whose text equals "10003" triggers a reload, and that reload keeps the
        // current content on screen without the loading state.
        if (holder != null && "10003".equals(holder.text)) {
            loadRecommend(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner autoplay resumes in onStart and pauses in onStop. Every level is null-checked, so
        // if no banner exists, nothing happens.
        if (adapter != null && adapter.getBannerBinder() != null && adapter.getBannerBinder().getBanner() != null) {
            adapter.getBannerBinder().getBanner().startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null && adapter.getBannerBinder() != null && adapter.getBannerBinder().getBanner() != null) {
            adapter.getBannerBinder().getBanner().stopAutoPlay();
        }
    }

    @Override
    public void scrollToTop() {
        // recyclerView is assigned in initView, so this needs the view to have been created.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Rechecked on every visibility change, so becoming visible for the first time with an
        // empty list starts the first load.
        tryLoadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TabChangeEvent event) {
        // Reloads only when the event key matches, the first load has finished (by success or
        // failure), and 300 seconds have passed since the last loadRecommend stamp. With a stamp
        // of 1000, an event at 1299 does nothing and an event at 1300 reloads.
        if (getRefreshKey().equals(event.key) && !pendingLoad && isRefreshTimeout()) {
            loadRecommend(false);
        }
    }

    /**
     * 获取标识符
     */
    private String getRefreshKey() {
        return "pastime_1001_";
    }

    /**
     * 刷新是否超时
     */
    private boolean isRefreshTimeout() {
        int seconds = 300;
        // Both sides are in whole seconds, because the stamp written in loadRecommend also divides
        // the millisecond clock by 1000.
        return System.currentTimeMillis() / 1000 - PrefsUtil.getInstance("timeout_refresh").getLong(getRefreshKey()) >= seconds;
    }

    private boolean isAdSlot(int position) {
        // This is false for a position past the end, so insertAds may still append at the tail.
        // insertAds uses it to avoid inserting where an item of type 10 or 11 already sits.
        return items.size() > position && (items.get(position).getItemType() == 10 || items.get(position).getItemType() == 11);
    }

    /**
     * 加载首页推荐数据
     */
    private void loadRecommend(boolean showLoading) {
        // The stamp is written before the request, so a failed load also restarts the 300-second
        // wait checked in isRefreshTimeout.
        PrefsUtil.getInstance("timeout_refresh").putLong(getRefreshKey(), System.currentTimeMillis() / 1000);
        recreationViewModel.loadRecommend()
                .subscribe(new ResponseObserver<GeneralResponse<Recommend>>() {
                    @Override
                    public void onBefore() {
                        super.onBefore();
                        // showLoading affects only this step. Silent reloads leave the current
                        // list visible while the request runs.
                        if (showLoading) {
                            multiStateView.setShowLoading(true);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                        multiStateView.hide();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        CrashLogger.getInstance().logEventWithThrowable(9036,
                                "", "RecreationRecommendFragment $ loadRecreationRecommend()", e);
                        // pendingLoad is also cleared on failure, so a later tab change can retry
                        // once the timeout has passed.
                        pendingLoad = false;
                        refreshLayout.finishRefresh();
                        multiStateView.setShowReload(true);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Recommend> response) {
                        pendingLoad = false;
                        if (response.data != null) {
                            // Only a non-empty built list replaces items. Null data or an empty
                            // result leaves the old items on screen and skips the follow-up loads.
                            // Those loads start after the replacement because they search the new
                            // items for type 1 and type 9 rows.
                            List<RecreationRecommendMultipleItem> temp = RecreationItemFactory.buildRecommendItems(response.data);
                            if (temp != null && temp.size() > 0) {
                                items.clear();
                                items.addAll(temp);
                                adapter.notifyDataSetChanged();
                                loadGiftRank();
                                loadAnchorRecommend();
                            }
                        }
                    }
                });
    }

    private void changeRecommendList() {
        recreationViewModel.nextRecommendGroup()
                .subscribe(new ResponseObserver<List<RecreationRecommendMultipleItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<RecreationRecommendMultipleItem> list) {
                        // mergeItems changes items in place, so the adapter, which shares the
                        // list, only needs the refresh below.
                        RecreationItemFactory.mergeItems(items, list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        Logger.logException(e);
                    }
                });
    }

    /**
     * 尝试加载数据
     */
    private void tryLoadData() {
        // All three conditions are needed. For example, returning to a visible tab that already
        // has content does not reload it.
        if (viewCreated && userVisible && ListUtils.isEmpty(items)) {
            loadRecommend(true);
        }
    }

    private void loadGiftRank() {
        recreationViewModel.loadGiftRank()
                .subscribe(new ResponseObserver<GeneralResponse<List<GiftRankBean>>>() {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<List<GiftRankBean>> response) {
                        // The rank list is inserted as a type 3 row directly after the first type
                        // 1 row. If there is no type 1 row or the data is null, the list is left
                        // unchanged.
                        for (int i = 0; i < items.size(); i++) {
                            if (1 == items.get(i).type) {
                                if (response.data != null) {
                                    items.add(i + 1, new RecreationRecommendMultipleItem(3,
                                            response.data));
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        recreationViewModel.loadPastimeItems()
                .subscribe(new ResponseObserver<List<RecreationRecommendMultipleItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<RecreationRecommendMultipleItem> response) {
                        // Loading is marked complete before the append so the view can request the
                        // next page. A remaining count of 0 shows the no-more footer, and any
                        // other count removes the footers.
                        recyclerView.loadMoreComplete();
                        items.addAll(response);
                        adapter.notifyDataSetChanged();
                        if (recreationViewModel.getRemainingCount() == 0) {
                            recyclerView.setNoMoreData(true);
                            adapter.addNoMoreFooter(getContext());
                        } else {
                            adapter.removeAllFooterView();
                        }
                        // Ads are placed after every load-more, on success and on failure, so
                        // newly added sections can receive them.
                        insertAds();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        Logger.logException(e);
                        recyclerView.loadMoreComplete();
                        insertAds();
                    }
                });
    }

    /**
     * 插入Ads
     */
    private void insertAds() {
        // Ads are placed only when isInviteEnabled returns true.
        if (!AppConfigManager.getInstance().isInviteEnabled()) {
            return;
        }
        recreationViewModel.loadRecreationAds()
                .subscribe(new ResponseObserver<List<RecreationRecommendMultipleItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<RecreationRecommendMultipleItem> ads) {
                        for (int j = 0; j < ads.size(); j++) {
                            // Each ad must hold an AdsBean with at least one material, and the
                            // first material's adsIndex chooses the section. adsCount counts type
                            // 9 and type 6 section items passed so far.
                            AdsBean data = (AdsBean) ads.get(j).data;
                            AdsBean.MaterialBean material = data.getMaterial().get(0);
                            int adsCount = 0;
                            for (int i = 0; i < items.size(); i++) {
                                // While the target has not been reached, only section items
                                // advance the count. An adsIndex of 0 skips counting and places
                                // the ad at the first anchor row or section found.
                                if (material.getAdsIndex() != 0 && adsCount != material.getAdsIndex()) {
                                    // 统计已经过的分区数，直到到达广告指定的位置
                                    if (items.get(i).getItemType() == 9 || items.get(i).getItemType() == 6) {
                                        adsCount++;
                                    }
                                } else {
                                    // When the current item is a type 2 anchor row, the ad goes
                                    // right after it. For example, with adsIndex 1 and items
                                    // [banner, section, anchors, room], the count reaches 1 at
                                    // index 1, and index 2 is an anchor row, so the ad is inserted
                                    // at 3.
                                    if (items.size() > i && items.get(i).getItemType() == 2) {
                                        // If an ad already occupies the target slot, the scan for
                                        // this ad stops without inserting, so repeated calls do
                                        // not stack ads.
                                        if (isAdSlot(i + 1)) {
                                            break;
                                        }
                                        items.add(i + 1, ads.get(j));
                                    } else if (adsCount > 0) {
                                        if (isAdSlot(i)) {
                                            break;
                                        }
                                        items.add(i, ads.get(j));
                                    } else {
                                        // This branch is reached only with adsIndex 0. Items are
                                        // skipped until a section, and the ad then goes after that
                                        // section, or after the anchor row that follows it.
                                        if (items.get(i).getItemType() != 9 && items.get(i).getItemType() != 6) {
                                            continue;
                                        }
                                        if (items.size() > i + 1 && items.get(i + 1).getItemType() == 2) {
                                            if (isAdSlot(i + 2)) {
                                                break;
                                            }
                                            items.add(i + 2, ads.get(j));
                                        } else {
                                            if (isAdSlot(i + 1)) {
                                                break;
                                            }
                                            items.add(i + 1, ads.get(j));
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    // The first ad stops its own scan and moves on to the next ad.
                                    // The second ad ends the whole callback after it is inserted.
                                    if (j == 0) {
                                        break;
                                    }
                                    if (j == 1) {
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 加载推荐主播
     */
    private void loadAnchorRecommend() {
        recreationViewModel.loadRecommendAnchors("10003")
                .subscribe(new ResponseObserver<GeneralResponse<List<RecommendAnchorBean>>>() {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        // Ads are inserted on failure too, so they are still placed when no anchor
                        // row could be added.
                        insertAds();
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<List<RecommendAnchorBean>> beans) {
                        for (int i = 0; i < items.size(); i++) {
                            if (9 == items.get(i).type) {
                                // A non-empty anchor list becomes a type 2 row directly after the
                                // first type 9 row. insertAds runs after this step because it
                                // places ads relative to type 2 rows.
                                if (beans.data != null && beans.data.size() > 0) {
                                    items.add(i + 1,
                                            new RecreationRecommendMultipleItem(2, beans.data));
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                        insertAds();
                    }
                });
    }

    /**
     * 推荐主播点击事件
     */
    @Override
    public void onAnchorClick(RecommendAnchorBean bean) {
        Analytics.getInstance().trackEvent(2535, new RecreationAnchorEventDecorator(bean));
        // Opens the web page for this anchor, using recommendUrl with the rid and device info
        // appended, with sharing turned off.
        ARouter.getInstance().build("/h5/common/webview")
                .withString("web", UrlUtils.appendDeviceInfo(HomePageConstants.WebUrls.recommendUrl + bean.rid))
                .withString("markId", "10003")
                .withBoolean("shareable", false)
                .navigation();
    }

    /**
     * 推荐的主播按钮点击事件
     */
    @Override
    public void onAnchorButtonClick(RecommendAnchorBean bean) {
        Analytics.getInstance().trackEvent(2537, new RecommendAnchorLogAction(bean));
        // When notifications are disabled, only the dialog is shown and no reservation is sent, so
        // the user has to tap again after enabling them.
        if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            OpenNotificationDialog dialog = new OpenNotificationDialog(getActivity());
            dialog.show();
        } else {
            // The reservation carries the anchor rid, the push registration id, the device brand
            // and the device tag, with client fixed to 1.
            Map<String, Object> param = new HashMap<>();
            param.put("rid", bean.rid);
            param.put("dev", UrlUtils.getPushRegId());
            param.put("client", 1);
            param.put("platform", Build.BRAND);
            param.put("device", DeviceUtils.getDeviceTag());
            homeViewModel.reserveAnchor(param)
                    .subscribe(new ResponseObserver<GeneralResponse>() {
                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            ToastUtil.show(e.getMessage());
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse response) {
                            ToastUtil.show("\u9884\u7ea6\u6210\u529f\uff0c\u4e3b\u64ad\u5f00\u64ad\u65f6\u60a8\u5c06\u4f1a\u6536\u5230\u63d0\u9192");
                            // On success, the reserved anchor is removed from the adapter's list.
                            adapter.removeAnchor(bean);
                        }
                    });
        }
    }

    /**
     * 换一批按钮点击事件
     */
    @Override
    public void onChildClick(View view, int positon) {
        // Only the change button reacts. Clicks on other child views are ignored.
        if (view.getId() == R.id.tv_change) {
            Analytics.getInstance().trackEvent(2534);
            changeRecommendList();
        }
    }

    // 以下方法为各埋点事件填充参数
    static LogEventModel fillIndexedRoomModelSix(LiveRoomInfoBean bean, int index, LogEventModel model) {
        model.evtname = String.valueOf(bean.uid);
        model.v7 = "6";
        model.v8 = String.valueOf(bean.category_id);
        model.listindex = String.valueOf(index);
        return model;
    }

    /**
     * Writes the same field as fillAdsItemModel: the ad's position id, as a string.
     */
    static LogEventModel fillAdsModel(AdsBean bean, LogEventModel model) {
        model.evtname = String.valueOf(bean.getPosid());
        return model;
    }

    static LogEventModel fillAnchorModel(RecommendAnchorBean bean, LogEventModel model) {
        model.evtname = bean.title;
        return model;
    }

    static LogEventModel fillIndexedRoomModelFive(LiveRoomInfoBean bean, int index, LogEventModel model) {
        model.evtname = String.valueOf(bean.uid);
        model.v7 = "5";
        model.v8 = String.valueOf(bean.category_id);
        model.listindex = String.valueOf(index);
        return model;
    }

    static LogEventModel fillAdsItemModel(AdsBean bean, LogEventModel model) {
        model.evtname = String.valueOf(bean.getPosid());
        return model;
    }

    /**
     * Besides the title, the banner's unique_id goes into imgid.
     */
    static LogEventModel fillBannerModel(BannerData data, LogEventModel model) {
        model.evtname = data.title;
        model.imgid = data.unique_id;
        return model;
    }

    static LogEventModel fillSelectedAnchorModel(RecommendAnchorBean bean, LogEventModel model) {
        model.evtname = bean.title;
        return model;
    }

    static LogEventModel fillTextLinkModel(TextLinkBean bean, LogEventModel model) {
        model.evtname = bean.text;
        return model;
    }

    static LogEventModel fillBookedAnchorModel(RecommendAnchorBean bean, LogEventModel model) {
        model.evtname = bean.title;
        return model;
    }

    static LogEventModel fillCategoryRoomModel(LiveRoomInfoBean bean, LogEventModel model) {
        model.evtname = String.valueOf(bean.uid);
        return model;
    }

    static LogEventModel fillLiveRoomModel(LiveRoomInfoBean bean, LogEventModel model) {
        model.evtname = String.valueOf(bean.uid);
        return model;
    }

    private void startAutoRefresh() {
        if (threadPoolManager == null && refreshTask == null) {
            // A single-thread pool runs the task for the first time 10 seconds after this call and
            // then every 50 seconds.
            threadPoolManager = new ScheduledThreadPoolManager(1);
            refreshTask = new RefreshTask(this);
            threadPoolManager.scheduleAtFixedRate(refreshTask, 10, 50, TimeUnit.SECONDS);
        }
    }

    private void stopAutoRefresh() {
        // Both references are nulled so the guard in startAutoRefresh would allow a fresh
        // schedule.
        if (threadPoolManager != null) {
            threadPoolManager.shutdown();
            threadPoolManager = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Holds the fragment weakly and skips a run once the reference has been cleared.
     */
    private class RefreshTask extends TimerTask {
        private WeakReference<RecreationRecommendFragment> fragmentRef;

        RefreshTask(RecreationRecommendFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                // Unlike loadGiftRank, this run does not insert a row. replaceGiftRank hands the
                // new rank data to the adapter, so repeated runs do not add extra rows.
                recreationViewModel.loadGiftRank()
                        .subscribe(new ResponseObserver<GeneralResponse<List<GiftRankBean>>>() {
                            @Override
                            public void onFail(Throwable e) {
                                super.onFail(e);
                            }

                            @Override
                            public void onSuccess(@NonNull GeneralResponse<List<GiftRankBean>> response) {
                                if (response.data != null) {
                                    // Logs the current millisecond time with an empty tag on each
                                    // successful refresh.
                                    Logger.tagObject("", System.currentTimeMillis() + "");
                                    if (adapter != null) {
                                        adapter.replaceGiftRank(response.data);
                                    }
                                }
                            }
                        });
            }
        }
    }
}
