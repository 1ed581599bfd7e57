/*
 * Shows the home page's list of live rooms in a pull-to-refresh grid, with an activity banner over
 * it built from configured home actions plus a sign-in icon. Pages come from
 * IndexViewModel.loadRoomList and setLiveRooms turns them into adapter items. On page zero the
 * first rooms go into a header and the banner data is added; later pages are appended. Sign-in
 * data is fetched at most once per day per user and sent through onMessage(SigninHolder), which
 * rebuilds the banner. Page view and exit events are sent from setUserVisibleHint, onPause and
 * onResume. EventBus events for tab changes, config changes and title matches can scroll to the
 * top and reload.
 */
package com.cydezo.module.homepage.fragment;

import com.alibaba.android.arouter.launcher.ARouter;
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
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;


import com.netease.nim.uikit.common.util.string.StringUtil;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model2.CommonEvent;
import com.cydezo.biz.core.model2.MessageStateEvent;
import com.cydezo.biz.core.model2.SigninHolder;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.image.ImageDisplay;
import com.cydezo.lib.util.DateUtils;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.smartrefresh.QMHeader;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.dialog.OpneLiveDialog;
import com.cydezo.module.homepage.entity.BannerData;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.ItemRecommend;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.entity.LiveRoomList;
import com.cydezo.module.homepage.entity.LiveRoomModel;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.event.HotSearchEvent;
import com.cydezo.module.homepage.event.ListRefreshEvent;
import com.cydezo.module.homepage.event.TabChangeEvent;
import com.cydezo.module.homepage.game.viewholder.BannerViewHolder;
import com.cydezo.module.homepage.helper.ResetAnchorIconHelper;
import com.cydezo.module.homepage.index.IndexViewModel;
import com.cydezo.module.homepage.index.adapter.AllLiveAdapter;
import com.cydezo.module.homepage.index.items.ExposureTracker;
import com.cydezo.module.homepage.index.items.LiveRoomItemBuilder;
import com.cydezo.module.homepage.recreation.adapter.UltraVerPagerAdapter;
import com.cydezo.module.homepage.util.ListUtils;
import com.cydezo.module.homepage.util.StatusBarUtil;
import com.cydezo.module.homepage.util.UrlUtils;
import com.cydezo.module.homepage.view.ArcHeaderView;
import com.cydezo.module.homepage.view.LiveNestedScrollView;
import com.cydezo.lib.widget.PreLoadMoreRecyclerView;
import com.cydezo.module.homepage.viewholderbinder.LivePoolInfoBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dravavik.live.mintv.model.LiveAdsModel;
import com.dravavik.live.mintv.model.SigninInfo;
import com.dravavik.live.mintv.model.bean.HomeActionBean;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;

import account.UserInfoCache;

/**
 * Des: 首页全部直播列表
 */
public class AllLiveFragment extends BaseTabFragment implements View.OnClickListener,
        UltraVerPagerAdapter.AnchorClickListener, BannerViewHolder.BannerClickListener {
    /**
     * Compared with getPosition() in updateStatusBar to pick the status bar style; MODE_FIRST is
     * not read in this class.
     */
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;

    /**
     * When false, initView loads the first page at once; when true, the load waits in tryLoadData
     * until the page is visible and the list is empty.
     */
    public boolean loadOnStart = true;
    /**
     * Stays true until the first room-list request succeeds or fails; while it is true,
     * TabChangeEvent does not trigger a reload.
     */
    private boolean needRefresh = true;
    private ArcHeaderView headerView;
    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout container;
    private SmartRefreshLayout refreshLayout;
    private MultiStateView stateView;
    private PreLoadMoreRecyclerView recyclerView;
    private FrameLayout bannerContainer;
    private LiveNestedScrollView nestedScrollView;
    private ImageButton publishButton;
    private ExposureTracker itemHelper;
    private AllLiveAdapter adapter;
    /**
     * The rows the adapter shows, shared with it by reference, so adding to or clearing this list
     * changes the grid after a notify call.
     */
    private List<BaseTypeItem> items = new ArrayList<>();
    /**
     * The first-page rooms given to the adapter's live header. They are rebuilt on each page-zero
     * load and never appended to items.
     */
    private List<BaseTypeItem> headerItems = new ArrayList<>();
    /**
     * Page to request next. Load-more increments it before the call and a failed load-more
     * decrements it. Refresh, reload and tab-change reloads reset it to zero.
     */
    private int page;
    /**
     * Total pages from the last response. Once it is non-zero, loadLiveRooms wraps the requested
     * page with a modulo.
     */
    private int pageCount;
    private final String tag = "AllLiveFragment.class";
    private boolean viewCreated;
    private IndexViewModel viewModel;
    private Banner homeBanner;
    /**
     * Set in setUserVisibleHint. It is one of the three conditions tryLoadData checks before the
     * first load.
     */
    private boolean userVisible;
    private boolean pendingLoad;
    /**
     * actionBeans and actionPics stay the same length and the same order: index i of the banner
     * image list maps to index i of the bean list when a banner is clicked.
     */
    private List<HomeActionBean> actionBeans;
    private List<String> actionPics;
    /**
     * Icon URL for the sign-in entry. If it is non-empty, updateBanners appends a synthetic item
     * with this pic, and a click is sent to openSignin when the clicked pic equals this value.
     */
    private String signinPic;
    private SigninInfo signinInfo;
    /**
     * Uid recorded at the last sign-in load. shouldLoadSignin compares it with the current uid, so
     * a change of account forces a new request on the same day.
     */
    private int userId;
    private OpneLiveDialog liveDialog;
    private static final String NEED_HEADER = "need_header";
    private static final String HOT_SEARCH_TEXT = "hot_search_text";
    private static final String LIVE_TITLE = "live_title";
    private String liveTitle;
    private HashSet<String> reportedUids = new HashSet<>();// 已经上报过的直播间列表，防止重复上报

    /**
     * Stored only by setCallback; nothing in this class calls it.
     */
    private Callback2 callback;
    /**
     * Separate flags for the logged-out and logged-in request paths. Each is set on success and
     * cleared on failure or empty data, so a failed request is retried on the next loadSignin.
     */
    private boolean signinLoaded = false;
    private boolean signinLoadedLogin = false;

    private static final String SIGNIN_INFO_LOAD = "signin_info_load";// 每天加载一次签到信息
    private static final String SIGNIN_INFO_SHOW = "signin_info_SHOW";// 每天弹出一次签到

    /**
     * Set in onPause when the page was visible and an exit event was sent; onResume sends the
     * matching view event only when it is set.
     */
    private boolean exposureSent = false;
    /**
     * True between a visible and a hidden setUserVisibleHint call; onPause reads it to decide
     * whether this page's exit event is due.
     */
    private boolean visibleState = false;

    /**
     * Opens a home-action link only while the current time is within the item's begin and end
     * times, so an item that expired after the banner was built does nothing.
     */
    private void homeActClicked(HomeActionBean link) {
        if (link == null) {
            return;
        }
        if (TextUtils.isEmpty(link.begin_time) || TextUtils.isEmpty(link.end_time) ||
                !DateUtils.isNowBetween(link.begin_time, link.end_time)) {
            return;
        }

        // Links with the fixed URI prefix go to the system through ACTION_VIEW; any other
        // non-empty link opens in the web view route with its name as title. An empty link does
        // nothing.
        if (!TextUtils.isEmpty(link.link)) {
            if (link.link.startsWith("sample://mobile.example/")) {
                Uri uri = Uri.parse(link.link);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", link.name)
                        .withString("web", link.link)
                        .withBoolean("shareable", true)
                        .navigation();
            }
        }
    }

    /**
     * 是否应该去请求SignIn 的信息
     *
     * @return true 应该去请求
     */
    private boolean shouldLoadSignin() {
        // An empty or missing stored date can never equal today's formatted date, so the first
        // call on a device always returns true.
        String lastDate = PrefsUtil.getDefault().getString(SIGNIN_INFO_LOAD);
        Date curDate = new Date();
        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
        // For example, with a stored date of yesterday and the same uid, the date check alone
        // makes this true. With today's date but a different account, the uid check makes it true.
        return !StringUtils.isEqual(strDate, lastDate) || UserInfoCache.getUid() != userId;
    }

    /**
     * 1 弹出之后就不再重复弹出
     * 2 次日 可以弹出
     */
    private boolean markSigninShown() {
        // Checking and writing happen together: the first call on a given day stores today's date
        // and returns true, and each later call that day returns false.
        String lastDate = PrefsUtil.getDefault().getString(SIGNIN_INFO_SHOW);
        Date curDate = new Date();
        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
        if (!StringUtils.isEqual(strDate, lastDate)) {
            PrefsUtil.getDefault().putString(SIGNIN_INFO_SHOW, strDate);
            return true;
        }
        return false;
    }

    /**
     * 距上次刷新是否已超过 300 秒
     */
    private boolean isRefreshTimeout() {
        // Compares seconds with seconds: loadLiveRooms stores the epoch second of each request
        // under the page key. For example, with a stored value of 1000, now 1299 gives 299 and
        // false, while now 1300 gives 300 and true.
        return System.currentTimeMillis() / 1000L - PrefsUtil.getInstance("timeout_refresh").getLong(getPageKey()) >= 300L;
    }

    // 记录签到信息的加载日期和用户
    private void recordSigninLoad() {
        // Called before the sign-in request is sent, so the date and uid are recorded even if the
        // request later fails; the per-flag reset in the observers is what allows a retry.
        userId = UserInfoCache.getUid();
        Date curDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        PrefsUtil.getDefault().putString(SIGNIN_INFO_LOAD, format.format(curDate));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_homepage_fragment_all_live;
    }

    /**
     * Wires the refresh layout, grid and adapter, then starts the first load right away or lets
     * tryLoadData decide. viewCreated is set before that step so the check in tryLoadData can
     * pass.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        QMHeader header = new QMHeader(getContext());
        header.setBackgroundColor(Color.parseColor("#ffffff"));
        // Load-more is turned off on the refresh layout; paging comes from the RecyclerView's own
        // load-more listener set below.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderMaxDragRate(1f);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setDragRate(0.4f);
        refreshLayout.setHeaderTriggerRate(0.5f);
        recyclerView = (PreLoadMoreRecyclerView) findView(R.id.rv_all_live);
        headerView = (ArcHeaderView) findView(R.id.ahv_homepage_bg);
        publishButton = (ImageButton) findView(R.id.publish_lbtn);
        publishButton.setOnClickListener(this::onClick);
        // Turns off nested scrolling for the list and disables change animations, so
        // notifyItemChanged redraws rows without a cross-fade.
        recyclerView.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The reload action requests page zero in loading mode, which shows the full-screen
        // loading state in onBefore.
        stateView = MultiStateView.createInto((ViewGroup) rootView);
        stateView.setOnClickReloadListener(() -> {
            page = 0;
            loadLiveRooms(page, true);
        });

        // LIVE_TITLE is read back here as liveTitle; the MessageStateEvent handler compares it
        // with event titles.
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveTitle = bundle.getString(LIVE_TITLE);
        }

        adapter = new AllLiveAdapter(getContext(), items);
        adapter.bindToRecyclerView(recyclerView);

        // Every position spans both of the two columns, so each row takes the full width of the
        // grid.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                return 2;
            }
        });

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutManager().setAutoMeasureEnabled(false);
        // A pull-to-refresh clears reportedUids so room exposures are reported again. It reloads
        // page zero without the loading state and posts a ListRefreshEvent.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            reportedUids.clear();
            page = 0;
            loadLiveRooms(page, false);
            EventBus.getDefault().post(new ListRefreshEvent(0));
        });

        // Each load-more requests the page after the current one, and loadLiveRooms may wrap it
        // using pageCount.
        recyclerView.setOnLoadMoreListener(recyclerView -> {
            // The field is incremented before the call; a failed load-more steps it back.
            loadLiveRooms(++page, false);
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Guards against a click position past the end of items, for example a position
            // counted after header rows.
            if (position > items.size() - 1) {
                return;
            }

            Object object = items.get(position).data;
            // 这里可能是广告了，加上防护
            if (!(object instanceof LiveRoomInfoBean)) {
                return;
            }

            LiveRoomInfoBean liveRoomInfoBean = (LiveRoomInfoBean) object;
            // Sends the click event with the room uid as evtname, then opens the room. Index 0 of
            // getLineEncryptSrc() gives the play URL and index 1 the encrypted URL.
            Analytics.getInstance().trackEvent(2632, model -> putRoomUid(liveRoomInfoBean, model));
            new DiamondDialogHelper.LiveRoomRouter()
                    .setAnchorUid(liveRoomInfoBean.uid)
                    .setSerialNo(liveRoomInfoBean.no)
                    .setLiveRoomCategoryId(liveRoomInfoBean.category_id)
                    .setPortrait(ResetAnchorIconHelper.getAnchorIcon(liveRoomInfoBean, ResetAnchorIconHelper.TYPE_DEFAULT))
                    .setPlayUrl(liveRoomInfoBean.getLineEncryptSrc()[0])
                    .setEncryptUrl(liveRoomInfoBean.getLineEncryptSrc()[1])
                    .setFromHome(true)
                    .setIntoType("1")
                    .launchDirect();
        });

        // Reports an exposure only the first time a room uid is seen since the last
        // pull-to-refresh; uids are kept as strings in reportedUids.
        adapter.setLiveInfoListener((position, item, adapterPosition) -> {
            if (!reportedUids.contains(String.valueOf(item.uid))) {
                reportedUids.add(String.valueOf(item.uid));
                Analytics.getInstance().trackEvent(2633, model -> putRoomUidCopy(item, model));
            }
        });

        // Clicks on live-pool rooms go through RoomClickListener, which parses the room's string
        // uid and category before opening it.
        adapter.setLivePoolClickListener(new RoomClickListener(this));

        viewCreated = true;
        // With loadOnStart false the first page loads as soon as the view exists, whatever the
        // visibility; otherwise tryLoadData needs visibility and an empty list as well.
        if (!loadOnStart) {
            loadLiveRooms(page, true);
        } else {
            tryLoadData();
        }
        // Builds the banner from the config and any signinPic already received, since onCreate may
        // have fetched sign-in data before the view existed.
        updateBanners();
    }

    @Override
    public void onClick(View v) {
        // The search entry sends an event and opens search. The publish button sends logged-out
        // users to login and logged-in users to the publish screen.
        int id = v.getId();
        if (id == R.id.ll_search) {
            Analytics.getInstance().trackEvent(2629);
            ARouter.getInstance().build("/search/all").navigation();
        } else if (id == R.id.publish_lbtn) {
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
            } else {
                ARouter.getInstance().build("/userpage/user/publishdynamic")
                        .withBoolean("FROM_SKILL", true)
                        .navigation();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must exist before loadSignin, which returns at once when it is null.
        // Registering on the EventBus first lets this fragment receive the events it posts.
        viewModel = ViewModelProviders.of(this).get(IndexViewModel.class);
        setCacheView(true);
        EventBus.getDefault().register(this);
        loadSignin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (homeBanner != null) {
            homeBanner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stateView != null) {
            stateView.clearState();
        }
    }

    /**
     * On a CommonEvent the banner is rebuilt from the current config and the adapter's header icon
     * is re-added, then the whole list is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        updateBanners();
        if (null != adapter) {
            adapter.addHeaderIcon(getContext());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 签到信息获取之后处理
     *
     * @param info
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SigninHolder info) {
        // Only code 1 carries an icon update: the code 2 holders posted for the sign-in popup also
        // reach this handler and stop here. A repeated icon is ignored so the banner is not
        // rebuilt for no change.
        if (info.code != 1) {
            return;
        }
        if (StringUtils.isEqual(signinPic, info.message)) {// 图片一致直接返回
            return;
        }

        // An empty message clears signinPic, which removes the sign-in item on the next
        // updateBanners.
        if (!StringUtil.isEmpty(info.message)) {
            signinPic = info.message;
        } else {
            signinPic = null;
        }
        updateBanners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit event is sent here only while the page is marked visible. Otherwise
        // exposureSent is cleared so the next onResume sends no view event.
        if (visibleState) {
            exposureSent = true;
            LogEventModel model = new LogEventModel();
            model.new_flag = 1;
            model.action = "exit";
            model.verify = "13000_002";
            model.block = "home_page";
            model.zone = "page_top";
            model.carrier = "recommend_tab";
            model.uuid = pageName;
            model.type = "s";
            model.evid = 13000;
            model.evname = "user_behavior_statis";
            Analytics.getInstance().trackEvent(model);
        } else {
            exposureSent = false;
        }
    }

    /**
     * pageName is refreshed from DeviceUtils.getUuid() on each resume before any event is built,
     * so the view event below and later events carry the new value.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 每次 resume 再次更新
        pageName = DeviceUtils.getUuid();
        // Pairs with onPause: a view event is sent only if the last pause sent an exit event for
        // this page.
        if (exposureSent) {
            LogEventModel model = new LogEventModel();
            model.new_flag = 1;
            model.action = "view";
            model.verify = "13000_001";
            model.block = "home_page";
            model.zone = "page_top";
            model.carrier = "recommend_tab";
            model.uuid = pageName;
            model.type = "s";
            model.evid = 13000;
            model.evname = "user_behavior_statis";
            Analytics.getInstance().trackEvent(model);
        }
    }

    /**
     * Restarts auto-play on the adapter's header banner and on the activity banner when the
     * fragment starts; onStop pauses both.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            if (adapter.getBanner() != null) {
                adapter.getBanner().startAutoPlay();
            }
        }
        //轮播恢复
        if (homeBanner != null) {
            homeBanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            if (adapter.getBanner() != null) {
                adapter.getBanner().stopAutoPlay();
            }
        }
        //轮播暂停
        if (homeBanner != null) {
            homeBanner.stopAutoPlay();
        }
    }

    /**
     * Inflates the activity banner once, from its ViewStub, and sets its click handler, image
     * loader, five-second delay and auto-play. Any exception is printed and leaves homeBanner as
     * it was.
     */
    private void initHomeBanner() {
        try {
            if (homeBanner == null) {
                ((ViewStub) findView(R.id.home_act_banner)).inflate();
                homeBanner = (Banner) findView(R.id.act_banner);

                // If the inflated layout holds no banner view, none of the setup below runs.
                if (homeBanner == null) {
                    return;
                }

                homeBanner.setOnBannerListener(position -> {
                    // The click position indexes actionBeans, which updateBanners keeps aligned
                    // with the image list; an index out of range is ignored.
                    if (actionBeans == null || position >= actionBeans.size()) {
                        return;
                    }

                    HomeActionBean dataBean = actionBeans.get(position);
                    if (dataBean == null) {
                        return;
                    }

                    String name = dataBean.name;
                    // The synthetic sign-in item built in updateBanners has this name, so its
                    // clicks are logged with the sign-in event and other named items with the
                    // generic button event.
                    if (name != null && name.equals("签到")) {
                        LogEventModel model = new LogEventModel();
                        model.new_flag = 1;
                        model.action = "click";
                        model.verify = "13000_043";
                        model.block = "home_page";
                        model.zone = "popup_frame";
                        model.carrier = "sign_in_button";
                        model.extra = "签到有礼";
                        model.uuid = pageName;
                        Analytics.getInstance().trackEvent(model);
                    } else if (dataBean.name != null) {
                        LogEventModel model = new LogEventModel();
                        model.new_flag = 1;
                        model.action = "click";
                        model.verify = "13000_044";
                        model.block = "home_page";
                        model.zone = "suspended_frame";
                        model.carrier = "button";
                        model.extra = dataBean.name;
                        model.uuid = pageName;
                        Analytics.getInstance().trackEvent(model);
                    }

                    // A click goes to sign-in when the item's pic equals signinPic; any other item
                    // goes through homeActClicked, which checks the item's time window again.
                    if (StringUtils.isEqual(dataBean.pic, signinPic)) {
                        openSignin();
                    } else {
                        homeActClicked(dataBean);
                    }
                });

                homeBanner.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // Image load errors are swallowed so one bad image does not break the
                        // banner.
                        try {
                            ImageDisplay.load(context, path, imageView);
                        } catch (Exception e) {
                        }
                    }
                });

                //设置轮播时间
                homeBanner.setDelayTime(5000);
                //设置是否自动轮播
                homeBanner.isAutoPlay(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the banner lists in place: configured actions that are non-null and within their
     * time window come first, then the sign-in item if signinPic is set. The banner is shown when
     * the list is not empty and hidden otherwise.
     */
    private void updateBanners() {
        if (actionPics == null) {
            actionPics = new ArrayList<>();
        }

        if (actionBeans == null) {
            actionBeans = new ArrayList<>();
        }

        actionPics.clear();
        actionBeans.clear();
        if (AppConfigManager.getInstance().homeActions != null && AppConfigManager.getInstance().homeActions.size() > 0) {
            for (HomeActionBean item : AppConfigManager.getInstance().homeActions) {
                // Items with a missing begin or end time are skipped as well as those outside the
                // window.
                if (item == null || TextUtils.isEmpty(item.begin_time) || TextUtils.isEmpty(item.end_time) ||
                        !DateUtils.isNowBetween(item.begin_time, item.end_time)) {
                    continue;
                }
                actionPics.add(item.pic);
                actionBeans.add(item);
            }
        }

        //签到信息 构造成一个Icon
        if (!StringUtil.isEmpty(signinPic)) {
            HomeActionBean item = new HomeActionBean();
            item.name = "签到";
            item.link = signinPic;
            item.pic = signinPic;
            actionPics.add(item.pic);
            actionBeans.add(item);
        }

        if (actionPics.size() > 0) {
            initHomeBanner();
            if (homeBanner != null) {
                homeBanner.setVisibility(View.VISIBLE);
                // The banner gets the whole list again each time, and its page indicator is
                // hidden.
                homeBanner.update(actionPics);

                homeBanner.setIndicatorVisibility(View.GONE);
            }
        } else {
            if (homeBanner != null) {
                homeBanner.setVisibility(View.GONE);
            }
        }
    }

    private void loadAds() {
        // Does nothing unless the config's isInviteEnabled() returns true.
        if (!AppConfigManager.getInstance().isInviteEnabled()) {
            return;
        }

        viewModel.loadLiveAds().subscribe(new ResponseObserver<LiveAdsModel>() {
            @Override
            public void onSuccess(@NonNull LiveAdsModel adsModel) {
                // With no items yet, or no ads model, or when the builder returns null, nothing is
                // inserted.
                if (items == null || items.size() == 0 || adsModel == null) {
                    return;
                }
                ItemRecommend item = LiveRoomItemBuilder.buildAdsRecommend(adsModel);
                if (item == null){
                    return;
                }
                // The item is inserted only when the list has at least six entries, at index 6.
                // After the insert the list grows and i never equals 5 again, so there is at most
                // one insert per call.
                for (int i = 0; i < items.size(); i++) {
                    if (i == 5){
                        items.add(6,item);
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFail(Throwable ex) {
                super.onFail(ex);
            }
        });
    }

    /**
     * 视图已创建、页面可见且列表为空时加载数据
     */
    private void tryLoadData() {
        // All three conditions must hold; for example, becoming visible after the first page has
        // loaded does not load it again.
        if (viewCreated && userVisible && ListUtils.isEmpty(items)) {
            loadLiveRooms(page, true);
        }
    }

    /**
     * 打开签到
     */
    private void openSignin() {
        // Logged-in users get a code 2 SigninHolder posted with the stored signinInfo; logged-out
        // users are sent to login.
        if (UserInfoCache.isLoggedIn()) {
            EventBus.getDefault().post(new SigninHolder(2, signinInfo));
        } else {// 去登录
            ARouter.getInstance().build("/login/phone/on").navigation();
        }
    }

    /**
     * 加载签到信息
     */
    public void loadSignin() {
        if (viewModel == null) {
            return;
        }
        // Logged-in and logged-out states use separate flags, so logging in triggers a new request
        // even if the logged-out request already ran that day.
        if (UserInfoCache.isLoggedIn()) {
            if (!signinLoadedLogin || shouldLoadSignin()) {
                recordSigninLoad();
                // The request sends the current or stored token, the device id, the platform name
                // and the app channel.
                viewModel.loadSigninInfo(UserInfoCache.getTokenOrStored(), DeviceUtils.getDeviceId(), "android", BaseApplication.channel)
                        .subscribe(new ResponseObserver<GeneralResponse<SigninInfo>>() {
                            @Override
                            public void onFail(Throwable ex) {
                                super.onFail(ex);
                                signinLoadedLogin = false;
                            }

                            @Override
                            public void onSuccess(@NonNull GeneralResponse<SigninInfo> signInfoResponse) {

                                if (signInfoResponse == null || signInfoResponse.getData() == null) {
                                    signinLoadedLogin = false;
                                    return;
                                }
                                // If the button can be shown, the info is stored for openSignin
                                // and the icon is pushed through onMessage. The popup event goes
                                // out at most once per day through markSigninShown. Otherwise an
                                // empty icon removes the sign-in item.
                                if (signInfoResponse.getData().canShowBotton()) {
                                    //记录签到信息
                                    signinInfo = signInfoResponse.getData();
                                    AllLiveFragment.this.onMessage(new SigninHolder(1, signInfoResponse.getData().icon));
                                    //判断图片是否需要弹出
                                    if (markSigninShown()) {
                                        EventBus.getDefault().post(new SigninHolder(2, signInfoResponse.getData()));
                                    }
                                } else {
                                    AllLiveFragment.this.onMessage(new SigninHolder(1, ""));
                                }
                                signinLoadedLogin = true;
                            }
                        });
            }

        } else {
            // The logged-out path only updates the icon. It never stores signinInfo and never
            // posts the popup event, and a hidden button does not clear an icon already shown.
            if (!signinLoaded || shouldLoadSignin()) {
                recordSigninLoad();
                viewModel.loadSigninInfo(UserInfoCache.getTokenOrStored(), DeviceUtils.getDeviceId(), "android", BaseApplication.channel)
                        .subscribe(new ResponseObserver<GeneralResponse<SigninInfo>>() {
                            @Override
                            public void onFail(Throwable ex) {
                                super.onFail(ex);
                                signinLoaded = false;
                            }

                            @Override
                            public void onSuccess(@NonNull GeneralResponse<SigninInfo> signInfoResponse) {

                                if (signInfoResponse == null || signInfoResponse.getData() == null) {
                                    signinLoaded = false;
                                    return;
                                }
                                if (signInfoResponse.getData().canShowBotton()) {
                                    AllLiveFragment.this.onMessage(new SigninHolder(1, signInfoResponse.getData().icon));
                                }
                                signinLoaded = true;
                            }
                        });
            }
        }
    }

    /**
     * The page argument is wrapped when pageCount is known, for example 7 with a pageCount of 5
     * requests page 2. The page field used later by setLiveRooms and onFail is not changed here.
     */
    private void loadLiveRooms(int page, final boolean isLoading) {
        if (pageCount != 0) {
            page = page % pageCount;
        }

        // The request time is stored in seconds under the page key before the call, so
        // isRefreshTimeout measures time from the last attempt, whether or not it succeeded.
        PrefsUtil.getInstance("timeout_refresh").putLong(getPageKey(), System.currentTimeMillis() / 1000);
        viewModel.loadRoomList(page).subscribe(new ResponseObserver<LiveRoomList>() {

            @Override
            public void onSuccess(@NonNull LiveRoomList liveRoomList) {
                LogUtil.tagObject("FirstLoad", liveRoomList.toString());
                needRefresh = false;

                // A successful response hides the arc background view, shows the refresh layout
                // and hands the data to setLiveRooms.
                headerView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                setLiveRooms(liveRoomList, isLoading);
            }

            @Override
            public void onBefore() {
                super.onBefore();
                // Only loads with isLoading true show the full-screen loading state and set the
                // dark status bar.
                if (isLoading) {
                    stateView.setShowLoading(true);
                    StatusBarUtil.setDarkMode(getActivity(), true);
                }
            }

            @Override
            public void onFail(Throwable ex) {
                super.onFail(ex);
                refreshLayout.setVisibility(View.VISIBLE);
                needRefresh = false;

                LogUtil.logException(ex);
                // A failure on page zero ends the refresh and allows more loading. A failure on a
                // later page undoes the load-more increment and ends the load-more state, so the
                // same page is asked for again next time.
                if (AllLiveFragment.this.page <= 0) {
                    refreshLayout.finishRefresh();
                    refreshLayout.setNoMoreData(false);
                } else {
                    AllLiveFragment.this.page--;
                    refreshLayout.finishLoadMore();
                    recyclerView.loadMoreComplete();
                }
                // The reload state is shown only when there is nothing in the list.
                if (items.size() <= 0) {
                    stateView.setShowReload(true);
                }
            }
        });
    }

    /**
     * Both positions use dark status bar content; only positions other than MODE_SECOND also make
     * the bar translucent first.
     */
    public void updateStatusBar() {
        if (getActivity() != null) {
            if (AllLiveFragment.MODE_SECOND == getPosition()) {
                StatusBarUtil.setDarkMode(getActivity(), true);
            } else {
                StatusBarUtil.setTranslucent(getActivity());
                StatusBarUtil.setDarkMode(getActivity(), true);
            }
        }
    }

    /**
     * 滚动到顶部
     */
    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Sends a view event when the page becomes visible. When it becomes hidden, an exit event is
     * sent only while resumed, because onPause sends it otherwise. It then records visibility,
     * tries the first load and refreshes sign-in data while visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //进入Page1 打点
        LogEventModel model = new LogEventModel();
        model.new_flag = 1;
        if (isVisibleToUser) {
            model.action = "view";
            model.verify = "13000_001";
            model.block = "home_page";
            model.zone = "page_top";
            model.carrier = "recommend_tab";
            model.uuid = pageName;
            model.type = "s";
            model.evid = 13000;
            model.evname = "user_behavior_statis";
            Analytics.getInstance().trackEvent(model);
            visibleState = true;
        } else {
            //离开page1 打点
            if (isResumed()) {
                model.action = "exit";
                model.verify = "13000_002";
                model.block = "home_page";
                model.zone = "page_top";
                model.carrier = "recommend_tab";
                model.uuid = pageName;
                model.type = "s";
                model.evid = 13000;
                model.evname = "user_behavior_statis";
                Analytics.getInstance().trackEvent(model);
            }
            visibleState = false;
        }
        userVisible = isVisibleToUser;
        tryLoadData();//请求数据

        // 界面可见的时候才去查询Signin 的状态
        if (isVisibleToUser) {
            loadSignin();
        }
    }

    /**
     * Used as the event builder for room clicks: the room uid, as a string, becomes the event
     * name.
     */
    static LogEventModel putRoomUid(LiveRoomInfoBean item, LogEventModel model) {

        //上报直播间UID
        model.evtname = String.valueOf(item.uid);
        return model;
    }

    /**
     * Used for room exposure events; it writes the room uid into evtname just as putRoomUid does.
     */
    static LogEventModel putRoomUidCopy(LiveRoomInfoBean item, LogEventModel model) {

        //上报直播间UID
        model.evtname = String.valueOf(item.uid);
        return model;
    }

    /**
     * searchHint is stored under LIVE_TITLE, so it becomes liveTitle and is matched against
     * MessageStateEvent titles.
     */
    public static AllLiveFragment newInstance(boolean needHeader, String searchHint) {
        AllLiveFragment fragment = new AllLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(NEED_HEADER, needHeader);
        bundle.putString(LIVE_TITLE, searchHint);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAnchorClick(RecommendAnchorBean recommendAnchorBean) {
    }

    @Override
    public void onAnchorButtonClick(RecommendAnchorBean recommendAnchorBean) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotSearchEvent(HotSearchEvent event) {
    }

    /**
     * A tab change reloads only when it names this page's key, after the first load has finished,
     * and when at least 300 seconds have passed since the last request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TabChangeEvent event) {
        if (!getPageKey().equals(event.key) || needRefresh) {
            return;
        }
        if (!isRefreshTimeout()) {
            return;
        }
        // 延迟刷新
        scrollToTop();
        // Scrolls to the top first, then reloads page zero after 20 ms through a Handler on the
        // main thread, which is where this subscriber runs.
        new Handler().postDelayed(() -> {
            page = 0;
            loadLiveRooms(0, false);
        }, 20);

    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public interface Callback2 {
        void onResetTabStyle();
    }

    /**
     * When an event title equals this fragment's title, the list scrolls to the top and the
     * refresh layout starts a refresh after 100 ms, which runs the pull-to-refresh listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageStateEvent event) {
        if (liveTitle.equals(event.title)) {
            scrollToTop();
            refreshLayout.autoRefresh(100);
        }
    }

    /**
     * Checks the page field, not the page that was requested. Page zero or below clears items and
     * ends the refresh; a later page ends load-more and keeps what is there.
     */
    private void setLiveRooms(LiveRoomList liveRoomList, boolean ifLoading) {
        pageCount = liveRoomList.pageCount;

        if (page <= 0) {
            items.clear();
            recyclerView.setNoMoreData(false);
            refreshLayout.finishRefresh();
        } else {
            recyclerView.loadMoreComplete();
        }

        // Rooms, groups and dynamics from the response are merged into one model list before they
        // are split between header and body.
        List<LiveRoomModel> liveRoomModels = LiveRoomItemBuilder.mergeAnchorsAndDynamics(
                liveRoomList.data, liveRoomList.groups, liveRoomList.dynamic);

        // Nothing is added when the merged list is null or the response reports a size of zero.
        if (liveRoomModels != null && liveRoomList.size > 0) {
            if (page == 0) {
                // 清掉
                headerItems.clear();
                // On page zero, four or fewer models all go into the header and items stays empty.
                // With more, the first ones go to the header and the rest to the list.
                if (liveRoomModels.size() <= 4) {
                    headerItems.addAll(LiveRoomItemBuilder.toItemsWithOffset(liveRoomModels, 0));
                } else {
                    headerItems.addAll(LiveRoomItemBuilder.toFirstItems(liveRoomModels));
                    items.addAll(LiveRoomItemBuilder.toItemsSkipFirst(liveRoomModels));
                }

                // The header icon, the live header and, when the response has banner data, the
                // banner header are added to the adapter in turn, with a redraw after each.
                adapter.addHeaderIcon(getContext());
                adapter.notifyDataSetChanged();
                adapter.addLiveHeader(getContext(), headerItems);
                adapter.notifyDataSetChanged();

                List<BannerData> bannerDataList = liveRoomList.banner;
                if (bannerDataList != null && bannerDataList.size() > 0) {
                    adapter.addBannerHeader(liveRoomList.banner, this, true);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Later pages pass the parity of the current item count as the offset; for
                // example, 7 items give an offset of 1 and 8 give 0.
                items.addAll(LiveRoomItemBuilder.toItemsWithOffset(liveRoomModels, items.size() % 2));
            }
        }

        // With no items the no-data message is set before the state view is hidden.
        if (items.size() <= 0) {
            stateView.showNoData("暂时还没有直播内容", true);
        }

        stateView.hide();

        // The second argument is the RecyclerView change payload, here the item count.
        adapter.notifyItemChanged(0, items.size());
    }

    /**
     * Clicks with no jump_mode are ignored. Others are reported to the monitors and analytics,
     * then routed by jump_mode.
     */
    @Override
    public void onBannerClick(BannerData linkNode) {
        LogUtil.tagObject("alllivefragment", "click2:" + linkNode.jump_mode);
        // 根据jump_mode打开相应的跳转
        if (linkNode.jump_mode == null) {
            return;
        }
        //广告位点击上报
        UrlUtils.reportMonitors("click", linkNode);
        // Sends the banner's name and image as event fields through putBannerInfo, then builds a
        // separate click event for the activity banner.
        Analytics.getInstance().trackEvent(2728, model -> putBannerInfo(linkNode, model));

        LogEventModel model = new LogEventModel();
        model.new_flag = 1;
        model.action = "click";
        model.verify = "17000_007";
        model.block = "home_page";
        model.zone = "page_center";
        model.carrier = "activity_banner";
        model.evid = 17000;
        model.type = "s";
        model.evname = "user_click_statis";
        Analytics.getInstance().trackEvent(model);

        switch (linkNode.jump_mode) {
            // Web links get the user parameters appended, and the result is written back into the
            // banner data before the web view opens.
            case "ad":
            case "1":// h5
                if (!TextUtils.isEmpty(linkNode.link)) {
                    linkNode.link = UrlUtils.appendUserParams(linkNode.link, null);
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", linkNode.name)
                            .withString("web", linkNode.link)
                            .withBoolean("shareable", true)
                            .navigation();
                }
                break;
            case "play":
            case "2":// 播放
                // Playing needs both the banner uid and a linked room model. The room's uid and
                // category are strings parsed to int, and a parse error shows a toast instead of
                // opening the room.
                if (TextUtils.isEmpty(linkNode.uid)) {
                    return;
                }
                LiveRoomModel liveRoomModel = linkNode.linkModel;
                if (liveRoomModel == null) {
                    return;
                }
                try {
                    new DiamondDialogHelper.LiveRoomRouter()
                            .setAnchorUid(Integer.parseInt(liveRoomModel.uid))
                            .setSerialNo(liveRoomModel.no)
                            .setLiveRoomCategoryId(Integer.parseInt(liveRoomModel.category_id))
                            .setPortrait(liveRoomModel.thumb)
                            .setFromHome(true)
                            .setIntoType("1")
                            .launchDirect();
                } catch (NumberFormatException e) {
                    ToastUtil.show("房间信息有误");
                }
                break;
            case "3":// 主播，用户uid
                // Opens the user page for the banner uid; a uid that is not a number does nothing.
                try {
                    ARouter.getInstance().build("/userpage/user/page")
                            .withInt("UserPageActivity:uid", Integer.parseInt(linkNode.uid))
                            .withBoolean("UserPageActivity:isShowing", false)
                            .navigation();
                } catch (NumberFormatException e) {
                }
                break;
            case "app":
                // Opens the banner link through ACTION_VIEW, and any exception from parsing or
                // starting the activity is ignored.
                try {
                    Uri uri = Uri.parse(linkNode.link);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {

                }
            // Image banners and unknown modes do nothing beyond the reporting above.
            case "img":// 图片
            default:
                break;
        }
    }

    /**
     * Fills the banner click event with the banner name as event name and its picture as image id.
     */
    static LogEventModel putBannerInfo(BannerData data, LogEventModel model) {
        model.evtname = data.name;
        model.imgid = data.pic;
        return model;
    }

    /**
     * Fixed key shared by the refresh timestamp preference and the TabChangeEvent match.
     */
    private String getPageKey() {
        return "index_1001_";
    }

    /**
     * Opens rooms clicked in the live-pool binder; it holds the fragment it was created for, and
     * the open call below does not use that reference.
     */
    class RoomClickListener implements LivePoolInfoBinder.LiveRoomClickListener {
        final AllLiveFragment fragment;

        RoomClickListener(AllLiveFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnchorClick(LiveRoomModel liveRoomInfoBean) {
            Analytics.getInstance().trackEvent(2632, model -> {
                model.evtname = String.valueOf(liveRoomInfoBean.uid);
                return model;
            });
            // Parses the string uid and category id to int, uses the beauty cover as portrait and
            // takes play and encrypted URLs from indexes 0 and 1 of getLineEncryptSrc().
            new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(Integer.parseInt(liveRoomInfoBean.uid))
                    .setSerialNo(liveRoomInfoBean.no)
                    .setLiveRoomCategoryId(Integer.parseInt(liveRoomInfoBean.category_id))
                    .setPortrait(liveRoomInfoBean.beauty_cover)
                    .setPlayUrl(liveRoomInfoBean.getLineEncryptSrc()[0])
                    .setEncryptUrl(liveRoomInfoBean.getLineEncryptSrc()[1])
                    .setPortrait(liveRoomInfoBean.beauty_cover)
                    .setFromHome(true)
                    .setIntoType("1").launchDirect();
        }

    }
}
