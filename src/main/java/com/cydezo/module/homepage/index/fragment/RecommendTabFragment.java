/*
 * Shows the home recommendation feed in a two-column grid with pull-to-refresh and preload paging,
 * loading its data through IndexViewModel. A full refresh replaces items and keeps a raw copy in
 * sourceItems. It lifts a leading banner entry into an adapter header and moves the search keyword
 * entry into the search bar. It then chains follow-up requests for banner ads, recommended anchors
 * (which in turn trigger ad insertion) and noble welcome data. Exposure analytics are deduplicated
 * through exposedKeys, which a pull refresh clears. EventBus messages scroll the list or reload
 * it, and a tab change reloads only after the first load has ended and at least 300 seconds have
 * passed since the stored refresh time.
 */
package com.cydezo.module.homepage.index.fragment;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.strategy.cache.NobleWelcomeCache;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.UserResourcesManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.biz_webview.holder.TextHolder;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.module.homepage.util.StatusBarUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.PreLoadMoreRecyclerView;
import com.cydezo.lib.widget.smartrefresh.QMHeader;
import com.cydezo.module.homepage.ApiServiceUData;
import com.cydezo.module.homepage.HomeViewModel;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.config.HomePageConstants;
import com.cydezo.module.homepage.dialog.OpenNotificationDialog;
import com.cydezo.module.homepage.entity.BannerData;
import com.cydezo.module.homepage.entity.ItemLiveInfoHeader;
import com.cydezo.module.homepage.entity.ItemRecommend;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.entity.Recommend;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.entity.TextLinkBean;
import com.cydezo.module.homepage.event.BackgroundEvent;
import com.cydezo.module.homepage.event.HotSearchEvent;
import com.cydezo.module.homepage.event.IndexMessageEvent;
import com.cydezo.module.homepage.event.ListRefreshEvent;
import com.cydezo.module.homepage.event.RecommendMessageEvent;
import com.cydezo.module.homepage.event.RecommendTabEvent;
import com.cydezo.module.homepage.event.TabChangeEvent;
import com.cydezo.module.homepage.fragment.BaseTabFragment;
import com.cydezo.module.homepage.game.viewholder.BannerViewHolder;
import com.cydezo.module.homepage.index.IndexViewModel;
import com.cydezo.module.homepage.index.adapter.IndexRecommendAdapter;
import com.cydezo.module.homepage.index.items.RecommendItemBuilder;
import com.cydezo.module.homepage.index.items.SearchBarAnimator;
import com.cydezo.module.homepage.recreation.adapter.UltraVerPagerAdapter;
import com.cydezo.module.homepage.util.ListUtils;
import com.cydezo.module.homepage.util.UrlUtils;
import com.cydezo.module.homepage.viewholderbinder.OnChildClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.dravavik.live.mintv.model.LiveAdsBannerModel;
import com.dravavik.live.mintv.model.NobleWelcomeBean;
import com.dravavik.live.mintv.model.bean.AdsBean;

import account.UserInfoCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.query.QueryBuilder;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * 首页推荐
 */
public class RecommendTabFragment extends BaseTabFragment implements OnChildClickListener, UltraVerPagerAdapter.AnchorClickListener, View.OnClickListener,
        BannerViewHolder.BannerClickListener {

    /**
     * Log tag used by scrollToTop and the noble welcome logging.
     */
    private final static String TAG = "RecommendTabFragment";

    /**
     * Notified after a refresh with isNotify true succeeds with a non-empty list, once the state
     * view is hidden.
     */
    public interface LoadCallback {

        void onLoaded();
    }

    /**
     * Set from outside through setCallback and may stay null, so the call site checks it.
     */
    private LoadCallback callback;

    private TextView searchText;

    /**
     * Last value passed to setUserVisibleHint; it gates the first load in refreshIfVisible and the
     * status bar reset after a notifying load.
     */
    private boolean userVisible;

    private SmartRefreshLayout refreshLayout;

    private IndexRecommendAdapter adapter;

    private MultiStateView stateView;

    /**
     * Supplied through setHeaderView; when it is still null at initView, scrollHelper is not
     * created.
     */
    private View headerView;

    private PreLoadMoreRecyclerView recyclerView;

    private LinearLayout searchLayout;

    /**
     * Passed to the adapter at construction and changed in place before notifyDataSetChanged
     * calls; the item click handler indexes it by adapter position.
     */
    private List<ItemRecommend> items = new ArrayList<>();

    /**
     * Full result of the last refresh, before the banner and search entries are removed;
     * loadAdsBanner reads its first element to rebuild the banner header.
     */
    private List<ItemRecommend> sourceItems = new ArrayList<>();

    private SearchBarAnimator scrollHelper;

    /**
     * Keys already reported: text link text, live room uid, banner title, banner rid and ad posid
     * all share this one set. Each key reports once until a pull refresh clears it.
     */
    private HashSet<String> exposedKeys = new HashSet<>();

    private IndexViewModel indexViewModel;

    /**
     * Set only after fetchNobleWelcome issues a network request, so later refreshes do not request
     * again; the cached-data path returns before setting it.
     */
    private boolean nobleRequested = false;

    /**
     * Reset to false at the start of each refresh, so the banner header is first built without
     * ads. loadAdsBanner sets it to true on success, failure or when ads are disabled, and
     * rebuilds the header.
     */
    private boolean adHandled = false;

    /**
     * True until the first refresh succeeds or fails; the TabChangeEvent handler skips the timeout
     * reload while it is true.
     */
    private boolean firstLoad = true;

    /**
     * Used only for anchor reservation in onAnchorButtonClick.
     */
    private HomeViewModel homeViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_fragment_index_recommend;
    }

    /**
     * Binds views and the adapter, installs every listener, and ends with refreshIfVisible so a
     * fragment that is already visible loads at once.
     */
    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.rv_index);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        searchLayout = rootView.findViewById(R.id.ll_search);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new QMHeader(BaseApplication.getContext()));
        // Drag rate 0.4 moves the header 0.4 pixels per pixel of finger drag; trigger rate 0.5
        // starts a refresh when released past half the header height.
        refreshLayout.setDragRate(0.4F);
        refreshLayout.setHeaderTriggerRate(0.5F);
        searchText = (TextView) findView(R.id.tv_search);
        stateView = MultiStateView.createInto((ViewGroup) rootView);
        adapter = new IndexRecommendAdapter(getContext(), items);
        searchLayout.setOnClickListener(this);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnChildClickListener(this);
        adapter.setPagerListener(this);
        // Ad exposures are reported every time this listener fires; unlike the listeners below,
        // they are not deduplicated.
        adapter.setAdListener(ads -> {
            if (ads != null) {
                Analytics.getInstance().trackEvent(2170, model -> {
                    model.evtname = String.valueOf(ads.getPosid());
                    return model;
                });
            }
        });
        // The key is recorded before the exposed flag is checked, so whichever of the two events
        // fires first for a given link text blocks the other until the set is cleared.
        adapter.setHeaderListener((exposed, textLink) -> {
            if (!exposedKeys.contains(textLink.text)) {
                exposedKeys.add(textLink.text);
                if (exposed) {
                    Analytics.getInstance().trackEvent(2161, model -> {
                        model.evtname = textLink.text;
                        return model;
                    });
                } else {
                    Analytics.getInstance().trackEvent(2166, model -> {
                        model.evtname = textLink.text;
                        return model;
                    });
                }
            }
        });
        // Deduplicated by uid; exposed selects fillLiveRoomLog (v7 "5"), otherwise fillCategoryLog
        // (v7 "6").
        adapter.setLiveInfoListener((exposed, bean, index) -> {
            if (!exposedKeys.contains(String.valueOf(bean.uid))) {
                exposedKeys.add(String.valueOf(bean.uid));
                if (exposed) {
                    Analytics.getInstance().trackEvent(2620, model -> fillLiveRoomLog(bean, model));
                } else {
                    Analytics.getInstance().trackEvent(2597, model -> fillCategoryLog(bean, model));
                }
            }
        });
        // Banner page exposure, deduplicated by title, with the image unique_id attached.
        adapter.setBannerPageListener(data -> {
            if (!exposedKeys.contains(data.title)) {
                exposedKeys.add(data.title);
                Analytics.getInstance().trackEvent(2149, model -> {
                    model.evtname = data.title;
                    model.imgid = data.unique_id;
                    return model;
                });
            }
        });
        // Banner clicks are keyed by rid in the same set, so only the first click per rid reports
        // until a pull refresh.
        adapter.setBannerClickListener(bean -> {
            if (!exposedKeys.contains(bean.rid)) {
                exposedKeys.add(bean.rid);
                Analytics.getInstance().trackEvent(2168, model -> {
                    model.evtname = bean.title;
                    return model;
                });
            }
        });
        // Null beans are skipped before the posid key is built.
        adapter.setVideoListener(bean -> {
            if (bean != null && !exposedKeys.contains(String.valueOf(bean.getPosid()))) {
                exposedKeys.add(String.valueOf(bean.getPosid()));
                Analytics.getInstance().trackEvent(2171, model -> {
                    model.evtname = String.valueOf(bean.getPosid());
                    return model;
                });
            }
        });
        // Depends on setHeaderView having been called earlier; scrollToTop null-checks the helper
        // for that reason.
        if (rootView != null && headerView != null) scrollHelper = new SearchBarAnimator(this, recyclerView, rootView, headerView);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            ItemRecommend item = items.get(position);
            switch (item.type) {
                case ItemRecommend.TYPE_LIVE_ROOM:
                case ItemRecommend.TYPE_LIVE_ROOM_SPECIAL:
                case ItemRecommend.TYPE_LIVE_ROOM_SHOWING:
                    LiveRoomInfoBean bean = (LiveRoomInfoBean) item.data;
                    // need_category_name chooses index name "5" or "6", the same values the static
                    // fill helpers use. Event 2164 also needs a non-empty category_name. For
                    // example, need_category_name true with an empty name still sends v7 "5", but
                    // under event 2596.
                    String indexName = bean.need_category_name ? "5" : "6";
                    String category = String.valueOf(bean.category_id);
                    if (bean.need_category_name && !TextUtils.isEmpty(bean.category_name)) {
                        Analytics.getInstance().trackEvent(2164, model -> {
                            model.evtname = String.valueOf(bean.uid);
                            model.v7 = indexName;
                            model.v8 = category;
                            model.listindex = String.valueOf(bean.index);
                            return model;
                        });
                    } else {
                        Analytics.getInstance().trackEvent(2596, model -> {
                            model.evtname = String.valueOf(bean.uid);
                            model.v7 = indexName;
                            model.v8 = category;
                            model.listindex = String.valueOf(bean.index);
                            return model;
                        });
                    }
                    // getLineEncryptSrc is read twice: element 0 becomes the play URL and element
                    // 1 the encrypted URL, so it must return at least two entries.
                    new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(bean.uid).setSerialNo(bean.no)
                            .setLiveRoomCategoryId(bean.category_id).setPlayUrl(bean.getLineEncryptSrc()[0])
                            .setEncryptUrl(bean.getLineEncryptSrc()[1])
                            .setPortrait(bean.thumb).setFromHome(true).launchDirect();
                    break;
                case ItemRecommend.TYPE_LIVE_INFO_FOOTER:
                    Analytics.getInstance().trackEvent(2598);
                    // A live info footer opens the category page with the item's name, slug and
                    // id, and a fixed type "1".
                    ItemLiveInfoHeader data = (ItemLiveInfoHeader) item.data;
                    ARouter.getInstance().build("/homepage/recreation/concrete").withString("title", data.name).withString("slug", data.slug)
                            .withString("type", "1").withString("cateId", data.id + "").navigation();
                    break;
            }
        });
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {

            @Override
            public void onHeaderPulling(@NonNull RefreshHeader refreshLayout, float percent, int offset, int headerHeight, int extendHeight) {
                // Fades the search bar and indicator as the header is pulled: percent 0 gives
                // alpha 1, 0.3 gives 0.7, and 1 or more gives 0.
                float alpha = 1 - Math.min(percent, 1);
                searchLayout.setAlpha(alpha);
                if (getIndicator() != null) getIndicator().setAlpha(alpha);
            }

            @Override
            public void onHeaderReleasing(RefreshHeader refreshLayout, float percent, int offset, int headerHeight, int extendHeight) {
                // Same fade while the header springs back, so alpha returns toward 1 as percent
                // falls.
                float alpha = 1 - Math.min(percent, 1);
                searchLayout.setAlpha(alpha);
                if (getIndicator() != null) getIndicator().setAlpha(alpha);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // isNotify false keeps the current list on screen without the loading overlay or
                // the status bar and search bar restyling. Clearing exposedKeys lets items report
                // exposure again.
                loadRecommendList(false);
                EventBus.getDefault().post(new ListRefreshEvent(0));
                exposedKeys.clear();
            }
        });
        recyclerView.setOnLoadMoreListener(new PreLoadMoreRecyclerView.LoadMoreListener() {

            @Override
            public void onLoadMore(PreLoadMoreRecyclerView recyclerView) {
                // Triggered by PreLoadMoreRecyclerView before the end is reached; paging state is
                // reset on each successful refresh.
                loadMoreRecommend();
            }
        });
        // Reload from the error state uses isNotify true, so the loading overlay shows.
        stateView.setOnClickReloadListener(() -> {
            EventBus.getDefault().post(new ListRefreshEvent(0));
            loadRecommendList(true);
        });
        refreshIfVisible();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_search) {
            Analytics.getInstance().trackEvent(2148);
            // Falls back to an empty string, so the search page always receives a keyword extra.
            String keyword = searchText == null || TextUtils.isEmpty(searchText.getText()) ? "" : searchText.getText().toString();
            ARouter.getInstance().build("/search/all").withString("keyword", keyword).navigation();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to this fragment through ViewModelProviders.of(this).
        indexViewModel = ViewModelProviders.of(this).get(IndexViewModel.class);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        setCacheView(true);
        // Paired with unregister in onDestroy, so the subscriptions live as long as the fragment
        // instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RecommendTabEvent msg) {
        // Animated scroll, unlike scrollToTop, which jumps and also resets the search bar.
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner autoplay follows the fragment's start and stop, so it does not run while the
        // fragment is stopped.
        if (adapter != null && adapter.getBanner() != null) adapter.getBanner().startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null && adapter.getBanner() != null) adapter.getBanner().stopAutoPlay();
        // Clears whatever loading, empty or reload state is showing when the fragment stops.
        if (stateView != null) stateView.clearState();
    }

    /**
     * Position 1 is set when a notifying load starts. It gets dark status bar icons on a white bar
     * on API 23 and later, where dark icons are supported, and a translucent dark color on older
     * devices. Any other position restores the default bar with light icons.
     */
    public void updateStatusBar() {
        if (getActivity() != null) {
            if (1 == getPosition()) {
                StatusBarUtil.setDarkMode(getActivity(), true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarUtil.setStatusBarColor(getActivity(), Color.WHITE);
                } else {
                    StatusBarUtil.setStatusBarColor(getActivity(), Color.parseColor("#90000000"));
                }
            } else {
                StatusBarUtil.resetStatusBar(getActivity());
                StatusBarUtil.setDarkMode(getActivity(), false);
            }
        }
    }

    @Override
    public void scrollToTop() {
        // Jumps without animation and, when the helper exists, puts the search bar back to its
        // initial state.
        Logger.tagObject(TAG, "scrollToTop");
        if (recyclerView != null) recyclerView.scrollToPosition(0);
        if (scrollHelper != null) scrollHelper.resetSearchBar();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // Each visibility change may start the first load once the view exists.
        refreshIfVisible();
    }

    private void refreshIfVisible() {
        // Loads only when the view exists, the tab is visible and nothing is loaded yet, so later
        // visibility changes do not reload a filled list.
        if (recyclerView != null && userVisible && ListUtils.isEmpty(items)) {
            loadRecommendList(true);
        }
    }

    /**
     * isNotify true shows the loading overlay, switches the status bar, and restyles the search
     * bar on success; false refreshes silently.
     */
    private void loadRecommendList(boolean isNotify) {
        adHandled = false;
        // Stores the refresh time in seconds under the tab key; isRefreshTimeout measures against
        // it.
        PrefsUtil.getPrefs("timeout_refresh").putLong(getTabKey(), System.currentTimeMillis() / 1000);
        indexViewModel.refreshRecommend().subscribe(new ResponseObserver<List<ItemRecommend>>() {

            @Override
            public void onBefore() {
                super.onBefore();
                if (isNotify) {
                    stateView.setShowLoading(true);
                    setPosition(1);
                    StatusBarUtil.setDarkMode(getActivity(), true);
                }
            }

            @Override
            public void onSuccess(@NonNull List<ItemRecommend> result) {
                firstLoad = false;
                // Stops the pull-to-refresh animation and re-enables paging, since
                // loadMoreRecommend may have marked the end.
                refreshLayout.finishRefresh();//刷新完成，停止刷新动画
                recyclerView.setNoMoreData(false);
                adapter.removeAllFooterView();
                items.clear();
                items.addAll(result);
                sourceItems.clear();
                sourceItems.addAll(result);
                //广告位数据
                ItemRecommend item = items.get(0);
                if (ItemRecommend.TYPE_INDEX_BANNER == item.type) {
                    items.remove(0);
                    adapter.addBannerHeader(item, RecommendTabFragment.this, adHandled);
                }
                //移除搜索词数据
                for (ItemRecommend it : items) {
                    if (ItemRecommend.TYPE_INDEX_SEARCH == it.type) {
                        Recommend.SearchKey key = (Recommend.SearchKey) it.data;
                        if (key != null && !TextUtils.isEmpty(key.text)) {
                            searchText.setText(key.text);
                            EventBus.getDefault().post(new HotSearchEvent(key.text));
                        }
                        items.remove(it);
                        break;
                    }
                }
                // Reattaching the adapter makes the grid rebind from the rewritten list.
                recyclerView.setAdapter(adapter);
                // An empty result shows the no-data state whether or not isNotify is set.
                if (items.size() <= 0) {
                    stateView.showNoData("暂时还没有直播内容", true);
                } else if (isNotify) {
                    stateView.hide();
                    if (callback != null) callback.onLoaded();
                    // After a notifying load, the search bar switches to white icon, text and
                    // outline over a transparent parent, and the position becomes 0 for
                    // updateStatusBar.
                    View searchView = findView(R.id.ll_search);
                    ImageView searchIcon = (ImageView) searchView.findViewById(R.id.iv_search);
                    TextView searchHint = (TextView) searchView.findViewById(R.id.tv_search);
                    View searchParent = findView(R.id.fl_search_parent);
                    searchView.setBackgroundResource(R.drawable.module_homepage_shape_index_search_white);
                    searchIcon.setImageResource(R.drawable.module_homepage_ic_home_search_white);
                    searchHint.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.white));
                    searchParent.setBackgroundColor(0);
                    // The status bar is changed only when this tab is visible, so a hidden tab
                    // does not restyle the activity.
                    if (userVisible) {
                        StatusBarUtil.resetStatusBar(getActivity());
                        StatusBarUtil.setDarkMode(getActivity(), false);
                    }
                    setPosition(0);
                }
                // Starts the follow-up chain: banner ads, anchors (whose callback inserts ads) and
                // noble welcome data, then posts BackgroundEvent.
                loadAdsBanner();
                loadAnchorRecommend();
                fetchNobleWelcome();
                indexViewModel.reset();
                EventBus.getDefault().post(new BackgroundEvent());
            }

            @Override
            public void onFail(Throwable throwable) {
                // Reports the failure with its throwable before updating the UI.
                CrashLogger.getInstance().logEventWithThrowable(
                        9034,
                        "首页推荐页列表异常",
                        "RecommendTabFragment $ loadRecommendList()", throwable);
                firstLoad = false;
                EventBus.getDefault().post(new BackgroundEvent());
                refreshLayout.finishRefresh();//刷新完成，停止刷新动画
                // The reload state is shown only when nothing is loaded; otherwise the old list
                // stays and a toast is shown.
                if (items == null || items.size() <= 0) {
                    stateView.setShowReload(true);
                } else {
                    stateView.hide();
                    ToastUtil.show("网络状况不佳");
                }
            }
        });
    }

    private void loadMoreRecommend() {
        // Appends the next page from loadFeed. When getLeftNum reaches 0, paging ends with a
        // footer. A failure also ends paging until the next successful refresh resets it.
        indexViewModel.loadFeed().subscribe(new ResponseObserver<List<ItemRecommend>>() {

            @Override
            public void onSuccess(@NonNull List<ItemRecommend> result) {
                items.addAll(result);
                adapter.notifyDataSetChanged();
                recyclerView.loadMoreComplete();
                if (indexViewModel.getLeftNum() == 0) {
                    recyclerView.setNoMoreData(true);
                    adapter.addNoMoreFooter(getContext());
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
                recyclerView.setNoMoreData(true);
                adapter.addNoMoreFooter(getContext());
            }
        });
    }

    private void reloadRecommend() {
        // Used by the "change" button: RecommendItemBuilder.insertItems merges the new batch into
        // items in place; failures are only logged.
        indexViewModel.loadRecommend().subscribe(new ResponseObserver<List<ItemRecommend>>() {

            @Override
            public void onSuccess(@NonNull List<ItemRecommend> result) {
                RecommendItemBuilder.insertItems(items, result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
                Logger.printThrowable(throwable);
            }
        });
    }

    private void fetchNobleWelcome() {
        // Needs an activity because NobleWelcomeCache.updateWelcomes takes it.
        if (getActivity() == null) return;
        if (!nobleRequested) {
            // hasSnow is true when the user's noble weight is zero or negative.
            final boolean hasSnow = UserInfoCache.getNobleWeight() <= 0;
            // When the manager already holds welcome data, the cache is updated from it and the
            // method returns without a request.
            if (UserResourcesManager.getInstance().isWelcomeReady()) {
                Logger.tagWarn(TAG, "UserResourcesManager: hasFetchedNobleWelcome");
                NobleWelcomeCache.updateWelcomes(getActivity(),
                        UserResourcesManager.getInstance().nobleWelcomeList, hasSnow);
                return;
            } else {
                Logger.tagWarn(TAG, "UserResourcesManager: not hasFetchedNobleWelcome");
                Map<String, String> params = new QueryBuilder().add("nobleman_welcome").build();
                // The subscription is handed to an ApiMigrater built on this fragment. Empty or
                // null data is not stored, and errors are ignored.
                new ApiMigrater(this).addTask(ApiFactory.create(ApiServiceUData.class).getNobleWelcomeUdata(params)
                        .subscribe(response -> {
                            List<NobleWelcomeBean> welcomes = response.getData();
                            if (welcomes != null && !welcomes.isEmpty()) {
                                UserResourcesManager.getInstance().setNobleWelcomes(welcomes);
                                NobleWelcomeCache.updateWelcomes(getActivity(), welcomes, hasSnow);
                            }
                        }, error -> {
                        }));
            }
            // Set once the request is issued, not when it completes, so a failed request is not
            // retried by later refreshes.
            nobleRequested = true;
        }
    }

    private boolean isRefreshTimeout() {
        long timeNow = System.currentTimeMillis() / 1000;
        long timePrev = PrefsUtil.getPrefs("timeout_refresh").getLong(getTabKey());
        // Five minutes in seconds. With the last refresh at 1000, a check at 1299 gives 299 and
        // returns false, while a check at 1300 returns true.
        return timeNow - timePrev >= 300;
    }

    /**
     * 加载顶部嵌套广告
     */
    private void loadAdsBanner() {
        // With invites disabled, no ad request is made and the header is rebuilt from the raw
        // first entry with adHandled true.
        if (!AppConfigManager.getInstance().isInviteEnabled()) {
            adHandled = true;
            ItemRecommend top = sourceItems.get(0);
            if (ItemRecommend.TYPE_INDEX_BANNER == top.type) {
                adapter.addBannerHeader(top, this, adHandled);
            }
            return;
        }
        indexViewModel.loadBannerAds().subscribe(new ResponseObserver<LiveAdsBannerModel>() {

            @Override
            public void onSuccess(@NonNull LiveAdsBannerModel result) {
                adHandled = true;
                // attachBannerAds combines sourceItems with the ad model; only its first entry is
                // checked for the banner type.
                List<ItemRecommend> adsList = RecommendItemBuilder.attachBannerAds(sourceItems, result);
                ItemRecommend top = adsList.get(0);
                if (ItemRecommend.TYPE_INDEX_BANNER == top.type) {
                    adapter.addBannerHeader(top, RecommendTabFragment.this, adHandled);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
                adHandled = true;
                // On failure, falls back to the raw first entry, the same as the disabled path.
                ItemRecommend top = sourceItems.get(0);
                if (ItemRecommend.TYPE_INDEX_BANNER == top.type) {
                    adapter.addBannerHeader(top, RecommendTabFragment.this, adHandled);
                }
            }
        });
    }

    /**
     * 刷新主播推荐
     */
    private void loadAnchorRecommend() {
        //推荐主播数据
        indexViewModel.loadAnchors("10001").subscribe(new ResponseObserver<GeneralResponse<List<RecommendAnchorBean>>>() {

            // Ad insertion still runs when the anchor request fails, so ads do not depend on
            // anchors.
            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
                insertAdsItems();
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<List<RecommendAnchorBean>> response) {
                // The anchor block goes right after the first recommend footer. Nothing is
                // inserted when there is no footer or the data is empty.
                for (int i = 0; i < items.size(); i++) {
                    if (ItemRecommend.TYPE_RECOMMEND_FOOTER == items.get(i).type) {//添加主播推荐数据
                        if (response.data != null && response.data.size() > 0) {
                            adapter.addData(++i, new ItemRecommend(ItemRecommend.TYPE_INDEX_RECOMMEND_ANCHOR, response.data));
                        }
                        break;
                    }
                }
                insertAdsItems();
            }
        });
    }

    /**
     * 强制插入广告
     */
    private void insertAdsItems() {
        // Forced ads follow the same invite switch as the banner ads.
        if (!AppConfigManager.getInstance().isInviteEnabled()) {
            return;
        }
        indexViewModel.loadAdsList().subscribe(new ResponseObserver<List<ItemRecommend>>() {
            @Override
            public void onSuccess(@NonNull List<ItemRecommend> result) {
                // The first material's ads index sets placement, and index counts the footers
                // passed so far. Index 0 places the ad after the first anchor block or footer,
                // stepping past an anchor that follows the footer. Index n places it at the first
                // slot after the n-th footer, or after an anchor found there. For example, with
                // index 2 and [A, F1, B, F2, C], the ad lands before C.
                for (int j = 0; j < result.size(); j++) {
                    AdsBean.MaterialBean bean = ((AdsBean) result.get(j).data).getMaterial().get(0);
                    int index = 0;
                    for (int i = 0; i < items.size(); i++) {
                        if (bean.getAdsIndex() == 0 || index == bean.getAdsIndex()) {
                            if (items.size() > i && items.get(i).getItemType() == ItemRecommend.TYPE_INDEX_RECOMMEND_ANCHOR) {
                                items.add(i + 1, result.get(j));
                            } else if (index > 0) {
                                items.add(i, result.get(j));
                            } else if (ItemRecommend.TYPE_RECOMMEND_FOOTER == items.get(i).getItemType() || ItemRecommend.TYPE_LIVE_INFO_FOOTER == items.get(i).getItemType()) {
                                if (items.size() > i + 1 && items.get(i + 1).getItemType() == ItemRecommend.TYPE_INDEX_RECOMMEND_ANCHOR) {
                                    items.add(i + 2, result.get(j));
                                } else {
                                    items.add(i + 1, result.get(j));
                                }
                            } else {
                                // With a zero ads index, rows other than anchors and footers are
                                // skipped without counting.
                                continue;
                            }
                            adapter.notifyDataSetChanged();
                            // After the first ad is placed, the scan moves on to the next ad;
                            // placing the second ad ends the whole pass.
                            if (j == 0) {
                                break;
                            }
                            if (j == 1) {
                                return;
                            }
                        } else if (ItemRecommend.TYPE_RECOMMEND_FOOTER == items.get(i).getItemType() || ItemRecommend.TYPE_LIVE_INFO_FOOTER == items.get(i).getItemType()) {
                            index++;
                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RecommendMessageEvent event) {
        if (event.refresh) {
            loadRecommendList(false);
        }
    }

    /**
     * Must be called before initView for the search bar animator to be created.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TextHolder textHolder) {
        // Silent reload when a TextHolder carrying "10001" arrives, the markId passed when opening
        // an anchor page.
        if (textHolder != null && "10001".equals(textHolder.text)) {
            loadRecommendList(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TabChangeEvent event) {
        // Responds only to this tab's key. It scrolls to the top, then reloads 20 ms later through
        // a Handler on the main thread, where this subscriber runs.
        if (getTabKey().equals(event.key)) {
            if (!firstLoad && isRefreshTimeout()) {
                scrollToTop();
                new Handler().postDelayed(() -> loadRecommendList(false), 20);
            }
        }
    }

    private String getTabKey() {
        // Fixed key used both for the refresh-time preference and to match TabChangeEvent.key.
        return "index_1001_";
    }

    /**
     * Category-style live room log: v7 "6", with uid, category id and list index.
     */
    static LogEventModel fillCategoryLog(LiveRoomInfoBean bean, LogEventModel model) {
        model.evtname = String.valueOf(bean.uid);
        model.v7 = "6";
        model.v8 = String.valueOf(bean.category_id);
        model.listindex = String.valueOf(bean.index);
        return model;
    }

    /**
     * Same fields as fillCategoryLog except v7 is "5".
     */
    static LogEventModel fillLiveRoomLog(LiveRoomInfoBean bean, LogEventModel model) {
        model.evtname = String.valueOf(bean.uid);
        model.v7 = "5";
        model.v8 = String.valueOf(bean.category_id);
        model.listindex = String.valueOf(bean.index);
        return model;
    }

    /**
     * Uses the ad position id as the event name.
     */
    static LogEventModel fillAdsLog(AdsBean ads, LogEventModel model) {
        model.evtname = String.valueOf(ads.getPosid());
        return model;
    }

    /**
     * Uses the text link text as the event name.
     */
    static LogEventModel fillTextLinkLog(TextLinkBean textLink, LogEventModel model) {
        model.evtname = textLink.text;
        return model;
    }

    /**
     * Banner log carrying the title and the image unique_id.
     */
    static LogEventModel fillBannerLog(BannerData data, LogEventModel model) {
        model.evtname = data.title;
        model.imgid = data.unique_id;
        return model;
    }

    /**
     * Uses the anchor title as the event name.
     */
    static LogEventModel fillAnchorLog(RecommendAnchorBean bean, LogEventModel model) {
        model.evtname = bean.title;
        return model;
    }

    /**
     * Reservation needs notifications enabled; otherwise a dialog prompting the user to enable
     * them is shown and nothing is sent. On success, the anchor card is removed from the adapter.
     */
    @Override
    public void onAnchorButtonClick(RecommendAnchorBean bean) {
        if (getActivity() == null) return;
        Analytics.getInstance().trackEvent(2167, model -> {
            model.evtname = bean.title;
            return model;
        });
        if (!NotificationManagerCompat.from(this.getActivity()).areNotificationsEnabled()) {
            new OpenNotificationDialog(getActivity()).show();
        } else {
            // Sends the anchor rid, the push registration id, client 1, the device brand and a
            // device tag.
            Map<String, Object> params = new HashMap<>();
            params.put("rid", bean.rid);
            params.put("dev", UrlUtils.getPushRegId());
            params.put("client", 1);
            params.put("platform", Build.BRAND);
            params.put("device", DeviceUtils.getDeviceTag());
            homeViewModel.reserveAnchor(params).subscribe(new ResponseObserver<GeneralResponse>() {
                @Override
                public void onFail(Throwable throwable) {
                    super.onFail(throwable);
                    // Shows the throwable's message as the failure toast.
                    ToastUtil.show(throwable.getMessage());
                }

                @Override
                public void onSuccess(@NonNull GeneralResponse result) {
                    ToastUtil.show("预约成功，主播开播时您将会收到提醒");
                    adapter.removeAnchor(bean);
                }
            });
        }
    }

    @Override
    public void onChildClick(View view, int position) {
        // The "change" button loads a new category batch; "view all live" posts IndexMessageEvent
        // for another listener to handle.
        if (view.getId() == R.id.tv_change) {//换一换分类推荐
            Analytics.getInstance().trackEvent(2162);
            reloadRecommend();
        } else if (view.getId() == R.id.ll_all_live) {//查看全部直播
            Analytics.getInstance().trackEvent(2163);
            EventBus.getDefault().post(new IndexMessageEvent());
        }
    }

    @Override
    public void onAnchorClick(RecommendAnchorBean bean) {
        Analytics.getInstance().trackEvent(2169, model -> {
            model.evtname = bean.title;
            return model;
        });
        // Opens the common webview on recommendUrl plus the anchor rid with device info appended,
        // not shareable, marked "10001".
        ARouter.getInstance().build("/h5/common/webview").withString("web",
                UrlUtils.appendDeviceInfo(HomePageConstants.WebUrls.recommendUrl + bean.rid))
                .withString("markId", "10001")
                .withBoolean("shareable", false).navigation();
    }

    @Override
    public void onBannerClick(BannerData data) {
        // Banners with a null type are ignored before any reporting. "img" is reported but opens
        // nothing. "app" launches a VIEW intent on the link and swallows any exception, such as no
        // matching activity. "ad" opens a shareable webview only for a non-empty link.
        if (data.type == null) return;
        UrlUtils.reportMonitors("click", data);
        Analytics.getInstance().trackEvent(2728, model -> {
            model.evtname = data.title;
            model.imgid = data.unique_id;
            return model;
        });
        switch (data.type) {
            case "img":
                break;
            case "app":
                try {
                    Uri uri = Uri.parse(data.link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    // Do nothing
                }
                break;
            case "ad":
                if (!TextUtils.isEmpty(data.link)) {
                    ARouter.getInstance().build("/h5/common/webview").withString("title", data.title).withString("web", data.link).withBoolean("shareable", true).navigation();
                }
                break;
        }

    }
}
