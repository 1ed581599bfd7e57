/*
 * Shows the home page's followed live rooms as a paged two-column grid, with a "guess you like"
 * grid loaded below when a page comes back short, the list is empty or the request fails.
 * Pull-to-refresh, load-more, the reload button, becoming visible and several EventBus events all
 * set the shared page counter and call loadFollowPage. Its observer then switches between the
 * list, the empty layout, the not-logged-in layout and the reload state. Page view and exit
 * analytics are paired through the flags isUserVisible and resumeTracked and the pageName uuid,
 * and request times saved in preferences drive a 300-second refresh check on tab changes.
 */
package com.cydezo.module.homepage.index.fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;


import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.core.model2.MessageStateEvent;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.PreLoadMoreRecyclerView;
import com.cydezo.lib.widget.smartrefresh.QMHeader;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.event.GotoIndexEvent;
import com.cydezo.module.homepage.event.HotSearchEvent;
import com.cydezo.module.homepage.event.ListRefreshEvent;
import com.cydezo.module.homepage.event.TabChangeEvent;
import com.cydezo.module.homepage.fragment.BaseTabFragment;
import com.cydezo.module.homepage.index.IndexViewModel;
import com.cydezo.module.homepage.index.adapter.FollowAdapter;
import com.cydezo.module.homepage.index.items.ExposureTracker;
import com.cydezo.module.homepage.util.ListUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.observer.ResponseObserver;

/**
 * 首页关注列表
 */
public class IndexFollowFragment extends BaseTabFragment implements View.OnClickListener {

    /**
     * Bundle key written by newInstance and read back in initView into followTitle, which the
     * MessageStateEvent handler compares against.
     */
    private static final String ARG_TITLE = "follow_title";
    private NestedScrollView scrollParent;
    private PreLoadMoreRecyclerView followList;
    private TextView searchText;
    private LinearLayout searchLayout;
    private TextView liveHeaderText;
    private RelativeLayout notifyOpenLayout;
    private TextView openNotifyButton;
    private TextView closeNotifyButton;

    /**
     * Made visible only by setupGuessLike after a non-empty recommendation response, and hidden
     * again when that request fails.
     */
    private PreLoadMoreRecyclerView guessLikeList;

    private SmartRefreshLayout refreshLayout;
    private SmartRefreshLayout guessRefreshLayout;
    private MultiStateView stateView;
    private FollowAdapter followAdapter;
    /**
     * Stays null until the first non-empty recommendation response, and each later non-empty
     * response replaces it with a fresh adapter.
     */
    private FollowAdapter guessLikeAdapter;
    private LinearLayout notLoginLayout;
    private LinearLayout emptyLayout;
    private FrameLayout searchParent;

    private IndexViewModel viewModel;
    /**
     * 页面大小
     */
    private final int pageSize = 20;
    /**
     * 页码
     */
    private int page = 1;
    /**
     * 页面标题
     */
    private String followTitle;

    /**
     * The adapter is built on this exact list instance, which is cleared and appended in place, so
     * click positions index straight into it.
     */
    private List<BaseTypeItem> followItems = new ArrayList<>();
    private List<BaseTypeItem> guessLikeItems = new ArrayList<>();

    /**
     * Attached to the follow grid and the search container in initView, and reset whenever
     * scrollToTop runs.
     */
    private ExposureTracker exposureHelper;
    /**
     * Uids already reported by expose event 2633, shared by both adapters so a room is reported
     * once across both lists; only pull-to-refresh clears it.
     */
    private HashSet<String> exposedUids = new HashSet<>();

    /**
     * Cleared after the first follow response, success or failure; TabChangeEvent refreshes are
     * ignored until then.
     */
    private boolean isFirstLoad = true;
    /**
     * Set in onPause when the tab was visible, so the next onResume logs a matching view event
     * under a new pageName.
     */
    private boolean resumeTracked = false;
    /**
     * Mirrors the last setUserVisibleHint value, so onPause can tell whether an exit event is due.
     */
    private boolean isUserVisible = false;

    /**
     * Keeps the title in the fragment arguments, which the framework restores when it recreates
     * the fragment.
     */
    public static IndexFollowFragment newInstance(String title) {
        IndexFollowFragment indexFollowFragment = new IndexFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        indexFollowFragment.setArguments(bundle);

        return indexFollowFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_fragment_home_follow;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout_follow);

        // The custom header shows pull progress; the drag and trigger rates make the pull stiffer
        // and let it fire after half the header height.
        refreshLayout.setRefreshHeader(new QMHeader(BaseApplication.getContext()));
        refreshLayout.setDragRate(0.4f);
        refreshLayout.setHeaderTriggerRate(0.5f);
        scrollParent = (NestedScrollView) findView(R.id.scroll_parent);
        followList = (PreLoadMoreRecyclerView) findView(R.id.rv_follow);
        searchText = (TextView) findView(R.id.tv_search);
        searchLayout = (LinearLayout) findView(R.id.ll_search);
        notifyOpenLayout = (RelativeLayout) findView(R.id.rl_open_layout);
        openNotifyButton = (TextView) findView(R.id.rl_open_notifi);
        closeNotifyButton = (TextView) findView(R.id.rl_txt_close);
        // Both notification banner buttons share the onClick dispatcher below.
        openNotifyButton.setOnClickListener(this::onClick);
        closeNotifyButton.setOnClickListener(this::onClick);
        guessLikeList = (PreLoadMoreRecyclerView) findView(R.id.rv_guesslike);

        searchParent = (FrameLayout) findView(R.id.fl_search_parent);

        // Overlay placed inside the root view for the loading and reload states; a successful load
        // hides it.
        stateView = MultiStateView.createInto((ViewGroup) rootView);
        notLoginLayout = (LinearLayout) findView(R.id.layout_not_login);
        findView(R.id.text_not_login).setOnClickListener(this);
        emptyLayout = (LinearLayout) findView(R.id.layout_empty);
        findView(R.id.text_empty).setOnClickListener(this);

        // A 15dp blank spacer is set as the header first, then the "live now" title row is added
        // below it.
        followAdapter = new FollowAdapter(getContext(), followItems);
        searchLayout.setOnClickListener(this);
        View header = new View(getContext());
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(15.0F)));
        followAdapter.setHeaderView(header);
        // Two columns per row.
        followList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.module_homepage_item_follow_header, followList, false);
        liveHeaderText = view.findViewById(R.id.tv_name);
        liveHeaderText.setText("正在直播");
        followAdapter.addHeaderView(view);
        followList.setAdapter(followAdapter);
        // Disabled so the outer NestedScrollView scrolls the follow grid and the recommendation
        // grid as one page.
        followList.setNestedScrollingEnabled(false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            followTitle = bundle.getString(ARG_TITLE);
        }

        exposureHelper = new ExposureTracker();
        exposureHelper.attach(followList, searchParent);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the set lets visible rooms be reported again after a refresh; no
                // loading overlay is used because the refresh header already shows progress.
                exposedUids.clear();
                page = 1;
                loadFollowPage(page, false);
                // Tells other subscribers that a list refresh happened.
                EventBus.getDefault().post(new ListRefreshEvent(0));
            }
        });

        followAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Casts the item at the clicked position to a room bean, logs click event 2632 with
            // its uid, then opens the room. Index 0 of getLineEncryptSrc is the play URL and index
            // 1 the encrypted URL.
            LiveRoomInfoBean data = (LiveRoomInfoBean) followItems.get(position).data;
            Analytics.getInstance().trackEvent(2632, logEventModel -> {
                logEventModel.evtname = String.valueOf(data.uid);
                return logEventModel;
            });

            new DiamondDialogHelper.LiveRoomRouter()
                    .setAnchorUid(data.uid)
                    .setSerialNo(data.no)
                    .setLiveRoomCategoryId(data.category_id)
                    .setPortrait(data.beauty_cover)
                    .setPlayUrl(data.getLineEncryptSrc()[0])
                    .setEncryptUrl(data.getLineEncryptSrc()[1])
                    .setPortrait(data.thumb)
                    .setIntoType("2")
                    .launchDirect();
        });

        followList.setOnLoadMoreListener(new PreLoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore(PreLoadMoreRecyclerView recyclerView) {
                // Increments page before the request; if that page fails, onFail in loadFollowPage
                // steps the counter back.
                loadFollowPage(++page, false);
            }
        });

        followAdapter.setOnExposeListener((isHide, data, position) -> {
            // Reports each uid at most once; v7 is "5" when isHide is true and "6" otherwise, with
            // the category and list index added.
            if (exposedUids.contains(String.valueOf(data.uid))) {
                return;
            }
            exposedUids.add(String.valueOf(data.uid));
            String hideType = isHide ? "5" : "6";
            Analytics.getInstance().trackEvent(2633, logEventModel -> {
                logEventModel.evtname = String.valueOf(data.uid);
                logEventModel.v7 = hideType;
                logEventModel.v8 = String.valueOf(data.category_id);
                logEventModel.listindex = String.valueOf(position);
                return logEventModel;
            });
        });

        // The reload button restarts from page 1 and shows the loading overlay.
        stateView.setOnClickReloadListener(() -> {
            page = 1;
            loadFollowPage(page, true);
        });

        // 拦截点击，避免穿透到下层视图
        notLoginLayout.setOnClickListener(v -> {
        });

        emptyLayout.setOnClickListener(v -> {
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; ids not listed here do nothing.
        if (v.getId() == R.id.ll_search) {
            Analytics.getInstance().trackEvent(2629);
            ARouter.getInstance().build("/search/all").navigation();
        } else if (v.getId() == R.id.text_not_login) {
            // Opens phone login for result with request code 1.
            ARouter.getInstance().build("/login/phone/on").navigation(getActivity(), 1);
        } else if (v.getId() == R.id.text_empty) {
            LogEventModel logEventModel = new LogEventModel();
            logEventModel.eventType = "click";
            logEventModel.sourceName = "follow_list";
            logEventModel.evtvalue = "goto_index";
            logEventModel.evtname = "看看当前精彩直播";
            logEventModel.href = getString(R.string.url_main);
            Analytics.getInstance().trackEvent(logEventModel);
            // Logs the empty-state button click, then posts GotoIndexEvent so a subscriber can
            // switch to the main index.
            EventBus.getDefault().post(new GotoIndexEvent());
        } else if (v.getId() == R.id.rl_open_notifi) {
            Intent localIntent = new Intent();
            // Opens this app's system details screen, where the user can turn notifications on.
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", BaseApplication.getApplication().getPackageName(), null));
            getActivity().startActivity(localIntent);
        } else if (v.getId() == R.id.rl_txt_close) {
            // Stores that the user closed the banner, then hides it for now.
            PrefsUtil.getDefault().putBoolean("click_close_notifi", true);
            notifyOpenLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        setCacheView(true);
        // The ViewModel is scoped to this fragment and supplies both the follow and recommendation
        // requests.
        viewModel = ViewModelProviders.of(this).get(IndexViewModel.class);
        // Registered here and unregistered in onDestroy, so the subscribers below stay live from
        // create to destroy, not just while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stateView != null) {
            // Clears the overlay state when the view is torn down.
            stateView.clearState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BoolIntHolder holder) {
        if (viewModel != null) {
            page = 1;
            loadFollowPage(page, true);
        }
    }

    /**
     * 用户可见并且页面进入后台
     */
    @Override
    public void onPause() {
        // When the tab is visible at pause, logs an exit under the current pageName and sets
        // resumeTracked. Otherwise the flag is cleared, so resuming onto a hidden tab logs
        // nothing.
        super.onPause();
        String message = "onPause: " + isUserVisible;
        if (isUserVisible) {
            resumeTracked = true;
            LogEventModel logEventModel = new LogEventModel();
            logEventModel.new_flag = 1;
            logEventModel.action = "exit";
            logEventModel.verify = "13000_004";
            logEventModel.block = "home_page";
            logEventModel.zone = "page_top";
            logEventModel.carrier = "follow_tab";
            logEventModel.uuid = pageName;
            logEventModel.type = "s";
            logEventModel.evid = 13000;
            logEventModel.evname = "user_behavior_statis";
            Analytics.getInstance().trackEvent(logEventModel);
        } else {
            resumeTracked = false;
        }
    }

    /**
     * 用户可见并且页面进入前台
     */
    @Override
    public void onResume() {
        super.onResume();
        String message = "onResume: " + resumeTracked;
        // The banner follows the system notification setting again on every resume: shown when
        // notifications are off, hidden when on.
        boolean isEnabled = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        PrefsUtil.getDefault().getBoolean("click_close_notifi", false);
        if (!isEnabled) {
            notifyOpenLayout.setVisibility(View.VISIBLE);
        } else {
            notifyOpenLayout.setVisibility(View.GONE);
        }
        if (resumeTracked) {
            // Each resumed visit gets a new uuid, which later exit events from onPause or
            // setUserVisibleHint reuse.
            pageName = DeviceUtils.createUuid();

            LogEventModel logEventModel = new LogEventModel();
            logEventModel.new_flag = 1;
            logEventModel.action = "view";
            logEventModel.verify = "13000_003";
            logEventModel.block = "home_page";
            logEventModel.zone = "page_top";
            logEventModel.carrier = "follow_tab";
            logEventModel.uuid = pageName;
            logEventModel.type = "s";
            logEventModel.evid = 13000;
            logEventModel.evname = "user_behavior_statis";
            Analytics.getInstance().trackEvent(logEventModel);
        }
    }

    @Override
    public void scrollToTop() {
        // Both checks guard calls made before initView; resetting the tracker lets it start
        // exposure tracking afresh from the top.
        if (followList != null) {
            followList.scrollToPosition(0);
        }
        if (exposureHelper != null) {
            exposureHelper.reset();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Logs a view event when the tab becomes visible. An exit is logged only if the fragment
        // is resumed, because onPause already logged one when it was paused.
        super.setUserVisibleHint(isVisibleToUser);
        String message = "setUserVisibleHint: " + isVisibleToUser;

        LogEventModel logEventModel = new LogEventModel();
        logEventModel.new_flag = 1;
        if (isVisibleToUser) {
            logEventModel.action = "view";
            logEventModel.verify = "13000_003";
            isUserVisible = true;

            logEventModel.block = "home_page";
            logEventModel.zone = "page_top";
            logEventModel.carrier = "follow_tab";
            logEventModel.uuid = pageName;
            logEventModel.type = "s";
            logEventModel.evid = 13000;
            logEventModel.evname = "user_behavior_statis";
            Analytics.getInstance().trackEvent(logEventModel);
        } else {
            if (isResumed()) {
                logEventModel.action = "exit";
                logEventModel.verify = "13000_004";
                logEventModel.block = "home_page";
                logEventModel.zone = "page_top";
                logEventModel.carrier = "follow_tab";
                logEventModel.uuid = pageName;
                logEventModel.type = "s";
                logEventModel.evid = 13000;
                logEventModel.evname = "user_behavior_statis";
                Analytics.getInstance().trackEvent(logEventModel);
            }
            isUserVisible = false;
        }

        // Loads once the views exist, the tab is visible and nothing has loaded yet, using the
        // current page, which is 1 until load-more advances it.
        if (followList != null && isVisibleToUser && ListUtils.isEmpty(followItems)) {
            loadFollowPage(page, true);
        }
    }

    /**
     * 加载猜你喜欢直播间列表
     */
    private void loadGuessLike(boolean showLoading) {
        // Clears the old items and notifies the old adapter before checking the new result, so an
        // empty result leaves the recommendations blank. The adapter is rebuilt only when items
        // arrive. Every caller in this file passes showLoading as false.
        viewModel.loadGuessLikeRooms().subscribe(new ResponseObserver<List<BaseTypeItem>>() {
            @Override
            public void onSuccess(@NonNull List<BaseTypeItem> items) {
                LogUtil.logObject("FirstLoad", items.toString());
                String message = "猜您喜欢返回数据" + items;
                guessLikeItems.clear();
                if (guessLikeAdapter != null) {
                    guessLikeAdapter.notifyDataSetChanged();
                }
                if (items != null && items.size() > 0) {
                    guessLikeItems.addAll(items);

                    setupGuessLike();
                    guessLikeAdapter.notifyDataSetChanged();
                    // Runs an exposure check for the newly shown items.
                    guessLikeAdapter.checkExposure(getContext());
                }
            }

            @Override
            public void onBefore() {
                super.onBefore();
                if (showLoading) {
                    stateView.setShowLoading(true);
                }
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                LogUtil.logError(e);
                // On failure the recommendation grid is hidden, but earlier items stay in
                // guessLikeItems.
                guessLikeList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds the recommendation grid's adapter, spacer, "guess you like" title and listeners
     * from scratch on each call, in the same layout as the follow grid.
     */
    private void setupGuessLike() {
        guessLikeList.setVisibility(View.VISIBLE);
        guessLikeList.setNestedScrollingEnabled(false);
        // 替换适配器
        guessLikeAdapter = new FollowAdapter(getContext(), guessLikeItems);
        // 添加顶部留白
        View header = new View(getContext());
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(15.0F)));
        guessLikeAdapter.setHeaderView(header);
        guessLikeList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // 添加标题
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.module_homepage_item_follow_header, guessLikeList, false);
        TextView name = headerView.findViewById(R.id.tv_name);
        name.setText("猜你喜欢");
        name.setVisibility(View.VISIBLE);
        guessLikeAdapter.addHeaderView(headerView);
        guessLikeList.setAdapter(guessLikeAdapter);
        guessLikeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores positions past the end of the list, since the item is read by position.
            if (position > guessLikeItems.size() -1) {
                return;
            }
            LiveRoomInfoBean data = (LiveRoomInfoBean) guessLikeItems.get(position).data;
            Analytics.getInstance().trackEvent(2632, logEventModel -> {
                logEventModel.evtname = String.valueOf(data.uid);
                return logEventModel;
            });
            new DiamondDialogHelper.LiveRoomRouter()
                    .setAnchorUid(data.uid)
                    .setSerialNo(data.no)
                    .setLiveRoomCategoryId(data.category_id)
                    .setPlayUrl(data.getLineEncryptSrc()[0])
                    .setEncryptUrl(data.getLineEncryptSrc()[1])
                    .setPortrait(data.thumb)
                    .setIntoType("2")
                    .launchDirect();
        });
        // Uses the same exposedUids set as the follow list, so a uid already reported from either
        // grid is skipped here.
        guessLikeAdapter.setOnExposeListener((isHide, data, position) -> {
            if (exposedUids.contains(String.valueOf(data.uid))) {
                return;
            }
            exposedUids.add(String.valueOf(data.uid));
            String hideType = isHide ? "5" : "6";
            Analytics.getInstance().trackEvent(2633, logEventModel -> {
                logEventModel.evtname = String.valueOf(data.uid);
                logEventModel.v7 = hideType;
                logEventModel.v8 = String.valueOf(data.category_id);
                logEventModel.listindex = String.valueOf(position);
                return logEventModel;
            });
        });
    }

    @Override
    public void setPosition(int position) {
        // Only forwards to the base class.
        super.setPosition(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(HotSearchEvent hotSearchEvent) {
        // Shows the latest hot search text in the search bar.
        searchText.setText(hotSearchEvent.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TabChangeEvent event) {
        String message = "刷新页面：" + event.key + "   当前页面：" + getPageTag();
        // Acts only when the event names this tab and a first load has finished.
        if (getPageTag().equals(event.key) && !isFirstLoad) {
            // 自上次请求已经间隔 300 秒，刷新关注页面
            if (isRefreshTimeout()) {
                scrollToTop();
                // Scrolls to the top first, then requests page 1 without the overlay after 20 ms;
                // the handler runs on the main thread because this subscriber is MAIN.
                new Handler().postDelayed(() -> {
                    page = 1;
                    loadFollowPage(page, false);
                }, 20);
            }
        }
    }

    /**
     * 上一次请求到当前时间，是否超过 5 分钟阈值
     */
    private boolean isRefreshTimeout() {
        // Seconds since the epoch, the same unit loadFollowPage stores. Example: with 1000 saved,
        // 1299 gives 299 and no refresh; 1300 gives 300 and a refresh.
        long current = System.currentTimeMillis() / 1000;
        long last = PrefsUtil.getInstance("timeout_refresh").getLong(getPageTag());

        return (current - last) >= 300L;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageStateEvent event) {
        String message = "刷新页面：" + event.title + "   当前页面：" + getPageTag();
        // Only a title equal to this tab's title scrolls to the top and starts a refresh after 100
        // ms, which runs the pull-to-refresh listener.
        if (this.followTitle.equals(event.title)) {
            scrollParent.scrollTo(0, 0);
            refreshLayout.autoRefresh(100);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FlagHolder flagHolder) {
        if (viewModel != null) {
            // A true flag reloads from the top with the overlay; false hides the list, empty
            // layout and overlay, and shows the login prompt.
            if (flagHolder.flag) {
                scrollToTop();
                page = 1;
                loadFollowPage(page, true);
            } else {
                stateView.hide();
                emptyLayout.setVisibility(View.GONE);
                followList.setVisibility(View.GONE);
                notLoginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadFollowPage(int page, boolean showLoading) {
        // Saves the request time before subscribing, so the 300-second check counts from the last
        // request, not the last success.
        PrefsUtil.getInstance("timeout_refresh").putLong(getPageTag(), System.currentTimeMillis() / 1000);
        // The page parameter hides the field, so the observer below works with the page that was
        // requested even if the field changes meanwhile.
        viewModel.loadFollowRooms(page).subscribe(new ResponseObserver<List<BaseTypeItem>>() {
            @Override
            public void onBefore() {
                super.onBefore();
                if (showLoading) {
                    stateView.setShowLoading(true);
                }
            }

            @Override
            public void onSuccess(@NonNull List<BaseTypeItem> items) {
                LogUtil.logObject("FirstLoad", items.toString());
                if (isFirstLoad) {
                    isFirstLoad = false;
                }
                followList.setVisibility(View.VISIBLE);
                // Page 1 replaces the list and resets both no-more-data flags; later pages only
                // end the load-more spinner and append.
                if (1 == page) {
                    followItems.clear();
                    refreshLayout.finishRefresh();
                    refreshLayout.setNoMoreData(false);
                    followList.setNoMoreData(false);
                } else {
                    followList.loadMoreComplete();
                }

                followItems.addAll(items);
                followAdapter.notifyDataSetChanged();

                // A short page marks the end. Example: 13 items is fewer than 20, so load-more
                // stops and recommendations load below.
                if (items.size() < pageSize) {
                    // 没有更多的数据了
                    followList.setNoMoreData(true);
                    // 加载猜您喜欢列表
                    loadGuessLike(false);
                }
                stateView.hide();
                notLoginLayout.setVisibility(View.GONE);
                // Checks the whole list, not just this page, so an empty first page shows the
                // empty layout and hides the "live now" title.
                if (followItems.size() <= 0) {
                    // 没有关注数据的情况
                    emptyLayout.setVisibility(View.VISIBLE);
                    liveHeaderText.setVisibility(View.GONE);
                    // 加载猜您喜欢列表
                    loadGuessLike(false);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    liveHeaderText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                LogUtil.logError(e);
                if (isFirstLoad) {
                    isFirstLoad = false;
                }
                // Page 1 failures end the pull refresh; later pages end the load-more spinners.
                if (1 == page) {
                    refreshLayout.finishRefresh();
                    refreshLayout.setNoMoreData(false);
                } else {
                    refreshLayout.finishLoadMore();
                    followList.loadMoreComplete();
                    // Rolls back only if the field still holds the failed page. Example: page 3
                    // fails while the field is 3, so it becomes 2 and the next load-more asks for
                    // 3 again; a reset to 1 made meanwhile is kept.
                    if (IndexFollowFragment.this.page == page) {
                        IndexFollowFragment.this.page = page - 1;
                    }
                }

                // A failure whose message is "no_login" shows the login prompt instead of the
                // reload button.
                if ("no_login".equals(e.getMessage())) {
                    // 显示未登录布局
                    stateView.hide();
                    emptyLayout.setVisibility(View.GONE);
                    followList.setVisibility(View.GONE);
                    notLoginLayout.setVisibility(View.VISIBLE);
                } else {
                    // 普通加载失败显示重载按钮
                    stateView.setShowReload(true);
                }
                // 加载猜您喜欢列表
                loadGuessLike(false);
            }
        });
    }

    /**
     * Fixed tag used as this tab's key in the "timeout_refresh" preferences and matched against
     * TabChangeEvent.key.
     */
    private String getPageTag() {
        return "index_1003_";
    }

    /**
     * Writes the room uid into evtname and returns the same model, the shape the trackEvent
     * callbacks above build inline.
     */
    static LogEventModel fillRoomName(LiveRoomInfoBean room, LogEventModel model) {
        model.evtname = String.valueOf(room.uid);
        return model;
    }
}
