/*
 * Hosts the home page's top tab pager: a ViewPager of child fragments with a MagicIndicator tab
 * strip, plus search, history and rank icons and page and tab analytics. initView creates the
 * live, nearby and follow fragments, and setupPager wires the adapter, the tab strip and a
 * PageChangeListener. After that, web tabs from AppConfigManager are appended and the friend tab
 * is inserted or removed at index 2. Any change to the fragments list goes with a matching adapter
 * tab change, notifyDataSetChanged, tabHelperAdapter.reset and updateStyle. EventBus subscribers
 * are registered in onCreate and dropped in onDestroy, while visibleFlag, pausedFlag and firstLoad
 * pair the show and hide reports across hidden, pause and resume.
 */
package com.cydezo.module.homepage.index.fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.cydezo.biz.core.base.fragment.BaseCleanFragment;
import com.cydezo.biz.core.model2.AccountChangeEvent;
import com.cydezo.biz.core.model2.FloatWindowStateEvent;
import com.cydezo.biz.core.model2.MessageStateEvent;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.cydezo.module.homepage.config.HomePageConstants;
import com.cydezo.module.homepage.entity.TabBean;
import com.cydezo.module.homepage.event.BottomBarEvent;
import com.cydezo.module.homepage.event.DarkModeEvent;
import com.cydezo.module.homepage.event.GotoIndexEvent;
import com.cydezo.module.homepage.event.IndexMessageEvent;
import com.cydezo.module.homepage.event.ListRefreshEvent;
import com.cydezo.module.homepage.event.TabChangeEvent;
import com.cydezo.module.homepage.fragment.AllLiveFragment;
import com.cydezo.module.homepage.fragment.FragmentProvider;
import com.cydezo.module.homepage.helper.MyViewPagerHelper;
import com.cydezo.module.homepage.index.IndexViewModel;
import com.cydezo.module.homepage.index.adapter.IndexFragmentAdapter;
import com.cydezo.module.homepage.index.items.TabFragmentFactory;
import com.cydezo.module.homepage.util.StatusBarUtil;
import com.cydezo.module.homepage.util.UrlUtils;
import com.dravavik.live.mintv.model.bean.AppHomepageTabBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.UserInfoCache;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

public class IndexFragment extends BaseCleanFragment implements FragmentProvider, View.OnClickListener, AllLiveFragment.Callback2 {
    /**
     * Prefix of the tab info string built by postTabChange, as in "index_2_15".
     */
    private static final String INDEX = "index";
    private ViewPager viewPager;
    MagicIndicator magicIndicator;
    private ImageView searchIcon, rankIcon, historyIcon;
    IndexFragmentAdapter fragmentAdapter;
    View statusBarView;
    private MyViewPagerHelper.TabAdapter tabHelperAdapter;
    private IndexViewModel viewModel;
    /**
     * Read by PageChangeListener and called first on every page selection.
     */
    PageSelectListener pageSelectListener;
    /**
     * Created lazily by setFriendTabVisible and kept, because whether the friend tab is present is
     * decided by comparing this instance with the entry at followTabIndex.
     */
    private Fragment friendFragment;
    /**
     * Holds the enabled value of the last DarkModeEvent received.
     */
    private boolean refreshFlag;
    /**
     * Set once config web tabs are appended, so initView and a later AccountChangeEvent never
     * append them twice.
     */
    private boolean webTabsAdded;
    /**
     * Pager position at which the friend tab is inserted or removed; it pushes the follow tab from
     * 2 to 3 while present.
     */
    private final int followTabIndex = 2;
    /**
     * pendingTabIndex is the last selected bottom bar index, re-posted when the live page is
     * selected; currentTabIndex is the last selected pager position, used to re-report the tab on
     * resume or unhide.
     */
    int pendingTabIndex, currentTabIndex;
    AllLiveFragment liveFragment;
    private RecommendTabFragment recommendFragment;
    private Fragment nearbyFragment;
    IndexFollowFragment followFragment;
    /**
     * Handed to the adapter in setupPager; list position equals pager position, so the order of
     * adds fixes the tab order.
     */
    private List<Fragment> fragments = new ArrayList();
    /**
     * True until the first onResume, which selects page 0 and clears it; while true, unhiding does
     * not re-report the current tab.
     */
    private boolean firstLoad = true;
    /**
     * Tracks whether the page counts as shown, so show and hide events are only sent on a real
     * change.
     */
    private boolean visibleFlag = false;
    /**
     * Set when the fragment pauses while visible; onResume re-reports the page only when it is
     * set.
     */
    private boolean pausedFlag = false;
    ImageView topLineView;
    LinearLayout topBar;

    private void loadTabs() {
        // Asks the view model for tab definitions; failures are only logged under the "tabs" tag.
        viewModel.loadTabs().subscribe(new ResponseObserver<GeneralResponse<List<TabBean>>>() {

            @Override
            public void onFail(Throwable error) {
                super.onFail(error);
                LogUtil.tagException("tabs", error);
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<List<TabBean>> response) {
                if (response.data != null) {
                    // The factory receives the adapter as well as the data and may return null,
                    // which the next line guards against.
                    List<Fragment> tabFragments = TabFragmentFactory.createTabFragments(INDEX, fragmentAdapter, response.data);
                    if (tabFragments != null) fragments.addAll(tabFragments);
                    fragmentAdapter.notifyDataSetChanged();
                }
                // Runs even when the response has no data, so the tab strip is rebuilt on every
                // successful reply.
                tabHelperAdapter.reset();
            }
        });
    }

    /**
     * Creates both fragmentAdapter and tabHelperAdapter, so it must run after the base fragments
     * are added and before any code that touches either adapter.
     */
    private void setupPager() {
        viewPager.setAdapter(fragmentAdapter = new IndexFragmentAdapter(getChildFragmentManager(), fragments));
        // Keeps up to ten pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(10);
        tabHelperAdapter = MyViewPagerHelper.createTabAdapter(magicIndicator, viewPager, 0);
        liveFragment.setPosition(0);

        // Alpha is the absolute value of |position| minus 1: the centered page (0) gets 1, a page
        // half off-screen (0.5) gets 0.5, and a page one full width away gets 0.
        viewPager.setPageTransformer(false, (page, position) ->
                page.setAlpha(Math.abs(Math.abs(position) - 1)));

        // The listener keeps a reference to this fragment and reads its package-private fields
        // directly.
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        viewPager.setCurrentItem(0, false);
        applyStatusBar();
        // The strip is styled by the follow fragment's position here and after every later tab
        // change.
        tabHelperAdapter.updateStyle(followFragment.getPosition());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_fragment_index;
    }

    @Override
    protected void initView() {
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.tb_home);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_home);
        searchIcon = rootView.findViewById(R.id.iv_search);
        historyIcon = rootView.findViewById(R.id.iv_history);
        rankIcon = rootView.findViewById(R.id.iv_rank);
        topBar = rootView.findViewById(R.id.ll_top_bar);
        topLineView = rootView.findViewById(R.id.iv_top_line);

        historyIcon.setOnClickListener(this);
        rankIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        //创建fragment
        followFragment = new IndexFollowFragment();
        recommendFragment = new RecommendTabFragment();
        // The nearby page comes from an ARouter route and is cast to Fragment; its concrete type
        // depends on what is registered for that path.
        nearbyFragment = (Fragment) ARouter.getInstance().build("/friend/nearbyfragment").navigation();
        liveFragment = AllLiveFragment.newInstance(true, "推荐");
        followFragment = IndexFollowFragment.newInstance("关注");
        // This class implements AllLiveFragment.Callback2, so the live fragment can call back into
        // onResetTabStyle.
        liveFragment.setCallback(this);

        // This add order fixes the base positions: 0 is live, 1 is nearby and 2 is follow.
        fragments.add(liveFragment);
        fragments.add(nearbyFragment);
        fragments.add(followFragment);
        setupPager();
        // Config web tabs are appended after the base tabs; each one is an H5 fragment built from
        // its title and link and paired with a TabBean of type 1006.
        if (AppConfigManager.getInstance().homepageTabs != null && AppConfigManager.getInstance().homepageTabs.size() > 0) {
            webTabsAdded = true;
            for (AppHomepageTabBean appHomepageTab : AppConfigManager.getInstance().homepageTabs) {
                Fragment fragment = (Fragment) ARouter.getInstance().build("/homepage/to/home/h5")
                        .withBoolean("h5_fragment_needheader", false)
                        .withString("title", appHomepageTab.title)
                        .withString("web", appHomepageTab.link)
                        .navigation();
                fragments.add(fragment);
                fragmentAdapter.addTab(new TabBean(appHomepageTab.title, 1006));
            }
            // The adapter and strip are refreshed once after the loop, not once per tab.
            fragmentAdapter.notifyDataSetChanged();
            tabHelperAdapter.reset();
            tabHelperAdapter.updateStyle(followFragment.getPosition());
        }

        // This runs after the web tabs are appended, so an inserted friend tab lands at index 2
        // and shifts follow and every web tab one place right.
        setFriendTabVisible(AppConfigManager.getInstance().yueBaiEnabled);
    }

    public void trackPageShow(String zone) {
        // Sends two events: event 2622 enriched by fillViewLog, then a hand-built 17000 "view"
        // event carrying pageName as its uuid.
        Analytics.getInstance().trackEvent(2622, IndexFragment::fillViewLog);

        LogEventModel model = new LogEventModel();
        model.new_flag = 1;
        model.action = "view";
        model.verify = "17000_001";
        model.block = "home_page";
        model.zone = "page_bottom";
        model.carrier = "home_button";
        // pageName is renewed from DeviceUtils.getUuid on every onResume, so show and exit events
        // from one visible stretch share a uuid.
        model.uuid = pageName;
        model.evid = 17000;
        model.type = "s";
        model.evname = "user_click_statis";
        Analytics.getInstance().trackEvent(model);
    }

    String currentTabTitle = "";

    public void postCurrentTab(){
        try {
             // If the lookup throws, the previous currentTabTitle is kept and is still posted
             // below.
             currentTabTitle = fragmentAdapter.getTab(viewPager.getCurrentItem()).title;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Posts the title 100 ms later on a MessageStateEvent; the lambda reads the field when it
        // runs, not when it is posted.
        ThreadUtil.postDelayed(() -> EventBus.getDefault().post(new MessageStateEvent(currentTabTitle)), 100);
    }

    public void applyStatusBar() {
        if (getActivity() != null) {
            // Passing false asks for dark content on the status bar.
            StatusBarUtil.setStatusBarLightMode(getActivity(), false);
        }
        // The system status bar background view is found once by the "statusBarBackground"
        // identifier in the "android" package and then cached.
        if (statusBarView == null) {
            int topId = getResources().getIdentifier("statusBarBackground", "id",
                    "android");
            statusBarView = getActivity().getWindow().findViewById(topId);
        }
        // The lookup can find nothing, in which case no background is set.
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.background_home_top);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_history) {
            // The history icon sends event 827 and then opens the view history route.
            Analytics.getInstance().trackEvent(827);
            ARouter.getInstance()
                    .build("/viewhistory/history")
                    .navigation();
        } else if (v.getId() == R.id.iv_rank) {
            // The rank icon sends event 2146 and opens the monthly rank page in a web view with
            // the session id appended to its URL.
            Analytics.getInstance().trackEvent(2146);
            Map<String, Object> pm = new HashMap<>();
            pm.put("sid", UserInfoCache.getSessionIdOrStored());
            pm.put("category1", "game");
            pm.put("category2", "pastshow");
            pm.put("type", 1);
            pm.put("defaultColumn", 1);
            pm.put("url", HomePageConstants.WebUrls.monthlyRankUrl);
            JsonUtil.toJson(pm);

            ARouter.getInstance()
                    .build("/h5/common/webview")
                    .withBoolean("show_tool_bar", false)
                    .withBoolean("rank_h5_top_type", true)
                    .withString("web", UrlUtils.appendSid(HomePageConstants.WebUrls.monthlyRankUrl, UserInfoCache.getSessionIdOrStored()))
                    .withInt("adsweb_top_bar_type", 1)
                    .withBoolean("shareable", false)
                    .navigation();
        } else if (v.getId() == R.id.iv_search) {
            // The search click is tracked as a 13000 "click" event before the search page opens.
            LogEventModel model = new LogEventModel();
            model.new_flag = 1;
            model.action = "click";
            model.verify = "13000_012";
            model.block = "home_page";
            model.zone = "page_top";
            model.carrier = "search_button";
            model.type = "s";
            model.evid = 13000;
            model.evname = "user_behavior_statis";
            Analytics.getInstance().trackEvent(model);
            ARouter.getInstance().build("/search/all")
                    .withInt("UserPageActivity:searchfromType", 3)
                    .navigation();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy; every subscriber below runs on the
        // main thread.
        EventBus.getDefault().register(this);
        // Scoped to this fragment, so the view model lives as long as the fragment.
        viewModel = ViewModelProviders.of(this).get(IndexViewModel.class);
        firstLoad = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//订阅方法
    public void onEvent(FloatWindowStateEvent stateEvent) {
        // Reserves 56 dp at the bottom of the pager while the float window shows, and 0 otherwise.
        viewPager.setPadding(0, 0, 0, stateEvent.isShowing() ? DensityUtil.dp2px(56f) : 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide is reported only if the page was visible, and a show only if it was not, so
        // repeated callbacks send nothing.
        if (hidden && visibleFlag) {
            visibleFlag = false;
            if (isAdded()) {
                trackPageHide("");
            }
        } else if (!hidden && !visibleFlag) {
            visibleFlag = true;
            if (isAdded()) {
                trackPageShow("");
                // Before the first onResume, unhiding reports the page but not the current tab.
                if (!firstLoad) {
                    TabBean tab = null;
                    if (fragmentAdapter != null && fragmentAdapter.getTab(currentTabIndex) != null) {
                        tab = fragmentAdapter.getTab(currentTabIndex);
                    }
                    // Re-announces the tab stored in currentTabIndex; a position the adapter has
                    // no tab for gives null, which postTabChange ignores.
                    postTabChange(tab);
                    Analytics.getInstance().trackEvent(2622, new TabLogEventAction(tab));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//订阅方法
    public void onMessage(GotoIndexEvent event) {
        // Position 2 is the follow tab, or the friend tab while setFriendTabVisible has inserted
        // it.
        if (viewPager != null)
            viewPager.setCurrentItem(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a pause while visible is recorded and reported, which matches the visibility check
        // in onResume.
        if (visibleFlag) {
            pausedFlag = true;
            if (isAdded()) {
                trackPageHide("");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the show report, so the report carries the new uuid.
        pageName = DeviceUtils.getUuid();
        // The page and the current tab are re-reported only after a pause that happened while
        // visible; this path enriches event 2622 with IndexTabLogEventAction.
        if (pausedFlag && visibleFlag) {
            if (isAdded()) {
                trackPageShow("");
                TabBean tab = null;
                if (fragmentAdapter != null && fragmentAdapter.getTab(currentTabIndex) != null) {
                    tab = fragmentAdapter.getTab(currentTabIndex);
                }
                postTabChange(tab);
                Analytics.getInstance().trackEvent(2622, new IndexTabLogEventAction(tab));
            }
        }
        // On the first resume only, page 0 is selected without animation.
        if (firstLoad) {
            firstLoad = false;
            viewPager.setCurrentItem(0, false);
        }
    }

    @Override
    public Fragment getFragment() {
        // Returns null until setupPager has created the adapter.
        if (fragmentAdapter != null) {
            return fragmentAdapter.getCurrentFragment();
        }

        return null;
    }

    /**
     * Static bridge that lets PageChangeListener call the private postTabChange.
     */
    static void access$4700(IndexFragment fragment, TabBean tab) {
        fragment.postTabChange(tab);
    }

    static LogEventModel access$4800(TabBean tab, LogEventModel model) {
        // Builds "Android::example.liveapp#lvl1=<title>&lvl2="; a null tab uses "推荐", so a tab
        // titled "关注" gives "...#lvl1=关注&lvl2=".
        model.url = "Android::example.liveapp#lvl1=" + (tab != null ? tab.title : "推荐") + "&lvl2=";
        model.contentType = "page";
        model.actionType = "spaview";
        return model;
    }

    /**
     * Makes the friend tab's presence at index 2 match the visible argument, and leaves the list
     * untouched when it already matches.
     */
    public void setFriendTabVisible(boolean visible) {
        if (friendFragment == null) {
            friendFragment = (Fragment) ARouter.getInstance().build("/friend/friendHomeFragment/page").navigation();
        }
        // After initView the list holds at least the three base fragments, so this branch is the
        // one normally taken.
        if (fragments.size() > 0) {
            // The friend tab counts as present only if the exact cached instance sits at index 2.
            if (fragments.size() > followTabIndex && fragments.get(followTabIndex) == friendFragment) {
                if (visible) {
                    return;
                } else {
                    // The fragment list and the adapter's tab list are changed at the same index,
                    // so positions stay aligned.
                    fragments.remove(followTabIndex);
                    fragmentAdapter.removeTab(followTabIndex);
                }
            } else {
                if (visible) {
                    // Inserting shifts later pages right; for example [live, nearby, follow, web]
                    // becomes [live, nearby, friend, follow, web].
                    fragments.add(followTabIndex, friendFragment);
                    fragmentAdapter.insertTab(followTabIndex, new TabBean("心动", 1003));
                } else {
                    return;
                }
            }
            // Reached only after an actual insert or remove, because the no-op cases returned
            // above.
            fragmentAdapter.notifyDataSetChanged();
            tabHelperAdapter.reset();
            tabHelperAdapter.updateStyle(followFragment.getPosition());
        }else {
            if (visible) {
                fragments.add(followTabIndex, friendFragment);
                fragmentAdapter.insertTab(followTabIndex, new TabBean("心动", 1003));
                fragmentAdapter.notifyDataSetChanged();
                tabHelperAdapter.reset();
                tabHelperAdapter.updateStyle(followFragment.getPosition());
            } else {
                return;
            }
        }
    }

    public void trackPageHide(String zone) {
        // The exit counterpart of trackPageShow: event 2622 enriched by fillLeaveLog, then a 17000
        // "exit" event with the same pageName uuid.
        Analytics.getInstance().trackEvent(2622, IndexFragment::fillLeaveLog);

        LogEventModel model = new LogEventModel();
        model.new_flag = 1;
        model.action = "exit";
        model.verify = "17000_002";
        model.block = "home_page";
        model.zone = "page_bottom";
        model.carrier = "home_button";
        model.uuid = pageName;
        model.evid = 17000;
        model.type = "s";
        model.evname = "user_click_statis";
        Analytics.getInstance().trackEvent(model);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//订阅方法
    public void onEvent(AccountChangeEvent accountChangeEvent) {
        // Appends the config web tabs here if they were not already there in initView;
        // webTabsAdded keeps this to a single time.
        if (!webTabsAdded && AppConfigManager.getInstance().homepageTabs != null && AppConfigManager.getInstance().homepageTabs.size() > 0) {
            webTabsAdded = true;
            for (AppHomepageTabBean appHomepageTab : AppConfigManager.getInstance().homepageTabs) {
                Fragment fragment = (Fragment) ARouter.getInstance().build("/homepage/to/home/h5")
                        .withBoolean("h5_fragment_needheader", false)
                        .withString("title", appHomepageTab.title)
                        .withString("web", appHomepageTab.link)
                        .navigation();
                fragments.add(fragment);
                fragmentAdapter.addTab(new TabBean(appHomepageTab.title, 1006));
            }
            fragmentAdapter.notifyDataSetChanged();
            tabHelperAdapter.reset();
            tabHelperAdapter.updateStyle(followFragment.getPosition());
        }
        try {
            if (getActivity() != null) {
                ((HomepageActivity) getActivity()).checkForcedLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applies the friend tab setting again after the account change.
        setFriendTabVisible(AppConfigManager.getInstance().yueBaiEnabled);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)//订阅方法
    public void onMessage(BottomBarEvent event) {
        // Only selections are remembered; PageChangeListener re-posts this index when the live
        // page becomes current.
        if (event.isSelected()) {
            pendingTabIndex = event.getIndex();
        }
    }

    static LogEventModel access$5000(TabBean tab, LogEventModel model) {
        // Same URL format and "推荐" fallback as access$4800.
        model.url = "Android::example.liveapp#lvl1=" + (tab != null ? tab.title : "推荐") + "&lvl2=";
        model.contentType = "page";
        model.actionType = "spaview";
        return model;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//订阅方法
    public void onMessage(ListRefreshEvent event) {
        // True only when the live (recommend) fragment is the current page. Only then is the
        // refresh forwarded.
        boolean currentFragmentRecommend = getFragment() == liveFragment;
        if (currentFragmentRecommend) {
            event.refresh();
        }
    }

    static LogEventModel fillViewLog(LogEventModel logEventModel) {
        // Enricher for the page view event 2622: it sets the fixed app URL with content type
        // "page" and action "view".
        logEventModel.url = "Android::example.liveapp";
        logEventModel.contentType = "page";
        logEventModel.actionType = "view";
        return logEventModel;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//订阅方法
    public void onMessage(IndexMessageEvent event) {
        // Behaves the same as the GotoIndexEvent handler and selects position 2.
        if (viewPager != null)
            viewPager.setCurrentItem(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//订阅方法
    public void onMessage(DarkModeEvent event) {
        refreshFlag = event.enabled;
    }

    @Override
    public void onResetTabStyle() {
        MyViewPagerHelper.TabAdapter adapter = (MyViewPagerHelper.TabAdapter) ((CommonNavigator) magicIndicator.getNavigator()).getAdapter();
        if (adapter != null && getFragment() == liveFragment) {
            adapter.updateStyle(followFragment.getPosition());
            historyIcon.setImageResource(R.drawable.module_homepage_ic_history_white);
            topBar.setBackgroundColor(0);
            // 0xffffff as an ARGB int has a zero alpha byte, so like the 0 above it makes the bar
            // fully transparent.
            findView(R.id.ll_top_bar).setBackgroundColor(0xffffff);
            // Reset runs after updateStyle, so the strip redraws with the restored style.
            adapter.reset();
        }
    }

    public void setPageSelectListener(PageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    /**
     * Receives the selected pager position before any restyling or tab reporting happens.
     */
    public interface PageSelectListener {
        void onPageSelected(int page);
    }

    static LogEventModel fillLeaveLog(LogEventModel logEventModel) {
        // Unlike fillViewLog, no URL is set; only the content type "page" and action "leave".
        logEventModel.contentType = "page";
        logEventModel.actionType = "leave";
        return logEventModel;
    }

    private void postTabChange(TabBean tab) {
        // A null tab, for a position with no tab, posts nothing.
        if (tab == null) {
            return;
        }
        int type = tab.cateType;
        String cateId = "";
        // cateType 1 uses cateId, types 2 and 3 use tabId, and any other type leaves it empty; for
        // example type 2 with tabId 15 gives "index_2_15", and type 5 gives "index_5_".
        if (type == 1) {
            cateId = tab.cateId;
        } else if (type == 2 || type == 3) {
            cateId = tab.tabId + "";
        }
        String tabInfo = String.format(Locale.getDefault(), "%s_%d_%s", INDEX, tab.cateType, cateId);
        // The TabChangeEvent is posted 400 ms later rather than immediately.
        ThreadUtil.postDelayed(() -> EventBus.getDefault().post(new TabChangeEvent(tabInfo)), 400);
    }
}
