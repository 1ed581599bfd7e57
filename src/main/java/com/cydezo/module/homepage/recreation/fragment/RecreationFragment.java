/*
 * Runs the recreation home tab: a ViewPager whose first page is a fixed recommend fragment and
 * whose further pages are built from tabs loaded through the view model, with a tab strip bound to
 * the pager. Page changes, unhiding and resuming each report a page view to analytics and call
 * notifyTabSelected, which posts a delayed TabChangeEvent naming the selected tab. The fragment is
 * registered with EventBus from onCreate to onDestroy and reacts to list refresh and float window
 * events. The visible and paused flags decide whether a lifecycle callback counts as entering or
 * leaving the page.
 */
package com.cydezo.module.homepage.recreation.fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.cydezo.biz.core.base.fragment.BaseCleanFragment;
import com.cydezo.biz.core.model2.FloatWindowStateEvent;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.config.HomePageConstants;
import com.cydezo.module.homepage.entity.TabBean;
import com.cydezo.module.homepage.event.ListRefreshEvent;
import com.cydezo.module.homepage.event.TabChangeEvent;
import com.cydezo.module.homepage.fragment.FragmentProvider;
import com.cydezo.module.homepage.helper.MyViewPagerHelper;
import com.cydezo.module.homepage.recreation.RecreationViewModel;
import com.cydezo.module.homepage.recreation.adapter.RecreationFragmentAdapter;
import com.cydezo.module.homepage.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * 娱乐页面
 */

public class RecreationFragment extends BaseCleanFragment implements View.OnClickListener, FragmentProvider {
    /**
     * Holds the tab metadata for the pages; callers guard against a null getTab result, and the
     * recommend page is added without any TabBean.
     */
    RecreationFragmentAdapter adapter;
    /**
     * Index of the selected page, where 0 is the recommend page; onClick and the show and resume
     * paths read it.
     */
    int currentPosition = 0;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Passed to the adapter in initView and appended to in loadTabs; a size of 1 means only the
     * recommend page exists, which gates both loadTabs and listRefreshEvent.
     */
    private List<Fragment> fragments = new ArrayList<>();//子fragment
    private ImageView searchIcon;
    private ImageView rankListIcon;
    private RecreationViewModel viewModel;
    private MyViewPagerHelper.TabAdapter tabAdapter;

    /**
     * On success this appends one child fragment per returned tab, in response order, then
     * refreshes the adapter and the tab strip.
     */
    private void loadTabs() {
        // 获取其他子标签
        viewModel.loadTabs()
                .subscribe(new ResponseObserver<GeneralResponse<List<TabBean>>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<List<TabBean>> response) {
                        // Once tabs have been added, a later response is dropped so pages are not
                        // duplicated; e.g. size 1 plus 3 tabs gives 4, and a second response sees
                        // 4 > 1 and returns.
                        if (fragments.size() > 1) return;
                        for (TabBean tabBean : response.data) {
                            adapter.addTab(tabBean);
                            CateSubConcreteFragment fragment = new CateSubConcreteFragment();
                            fragment.categoryId = tabBean.slug;
                            fragment.subCategoryId = "3";
                            fragment.markId = tabBean.cateId;
                            // The same page type string is the prefix of the uid built in
                            // notifyTabSelected.
                            fragment.pageType = "pastime";
                            fragment.specialMode = false;
                            fragments.add(fragment);
                        }
                        // The adapter is notified only after all adds, and the tab strip is reset
                        // afterwards so it rebuilds from the new page count.
                        adapter.notifyDataSetChanged();
                        tabAdapter.reset();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_fragment_recreation;
    }

    @Override
    protected void initView() {
        magicIndicator = (MagicIndicator) findView(R.id.tab);
        viewPager = (ViewPager) findView(R.id.pager_home_recreation);
        // Reserves 56dp at the bottom when the float window is already showing; onEvent keeps this
        // in sync afterwards.
        if (LiveFloatWindowController.getInstance().isFloatWindowVisible()) {
            viewPager.setPadding(0, 0, 0, DensityUtil.dp2px(56.0F));
        }

        searchIcon = (ImageView) findView(R.id.iv_search);

        rankListIcon = (ImageView) findView(R.id.rank_list);

        // Added before the adapter is built so the recommend page is always position 0.
        fragments.add(new RecreationRecommendFragment());

        adapter = new RecreationFragmentAdapter(getChildFragmentManager(), fragments);
        // Keeps up to 100 pages on each side of the current one alive, so children are not
        // recreated while swiping.
        viewPager.setOffscreenPageLimit(100);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        viewPager.setAdapter(adapter);

        tabAdapter = MyViewPagerHelper.createDefaultTabAdapter(magicIndicator, viewPager);

        searchIcon.setOnClickListener(this);
        rankListIcon.setOnClickListener(this);

        // Called last because its success callback uses both adapter and tabAdapter.
        loadTabs();
    }

    static class PageChangeListener implements ViewPager.OnPageChangeListener {
        final RecreationFragment fragment;

        PageChangeListener(RecreationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stays null when there is no adapter or no tab at this position; notifyTabSelected
            // then returns early and the analytics URL uses "推荐" as the level-one label.
            TabBean tabBean = null;
            if (fragment.adapter != null && fragment.adapter.getTab(position) != null) {
                tabBean = fragment.adapter.getTab(position);
            }
            fragment.notifyTabSelected(tabBean);
            final TabBean selectedTab = tabBean;
            Analytics.getInstance().trackEvent(2624, model -> {
                model.url = "Android::fennevel.mintv/beauty#lvl1=" + (selectedTab != null ? selectedTab.title : "推荐") + "&lvl2=";
                model.category = "page";
                model.action = "spaview";
                return model;
            });
            // Updated after reporting, so the delayed event and the analytics event use the new
            // position's tab.
            fragment.currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listRefreshEvent(ListRefreshEvent event) {
        // Reloads only while the pager holds just the recommend page and the event type is 2, so
        // an already loaded tab set is left alone.
        if (1 >= fragments.size() && 2 == event.getType()) {
            loadTabs();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search) {
            // The search event id depends on whether the recommend page is selected.
            if (currentPosition == 0) {
                Analytics.getInstance().trackEvent(2526);
            } else {
                Analytics.getInstance().trackEvent(2647);
            }
            ARouter.getInstance().build("/search/all").navigation();
        } else if (v.getId() == R.id.rank_list) {
            Analytics.getInstance().trackEvent(2527);
            // Opens the ranking web page with type "pastshow" appended to the monthly rank URL and
            // sharing disabled.
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "娱乐排行榜")
                    .withString("web", UrlUtils.appendTypeSid(HomePageConstants.WebUrls.monthlyRankUrl, "pastshow"))
                    .withBoolean("shareable", false)
                    .navigation();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must exist before loadTabs subscribes to it.
        viewModel = ViewModelProviders.of(this).get(RecreationViewModel.class);
        // Paired with the unregister call in onDestroy so the subscriber methods stop receiving
        // events once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FloatWindowStateEvent event) {
        // Uses the same 56dp as initView, and removes the padding when the window is hidden.
        viewPager.setPadding(0, 0, 0, event.isShowing() ? DensityUtil.dp2px(56.0F) : 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The visible flag makes each change report only once: hiding while visible reports a
        // leave, and showing while not visible reports a view and re-announces the current tab.
        if (hidden && visible) {
            visible = false;
            if (isAdded()) {
                reportHidden("");
            }
        } else if (!hidden && !visible) {
            visible = true;
            if (isAdded()) {
                reportShown("");
                TabBean tabBean = null;
                if (adapter != null && adapter.getTab(currentPosition) != null) {
                    tabBean = adapter.getTab(currentPosition);
                }
                notifyTabSelected(tabBean);
                final TabBean selectedTab = tabBean;
                Analytics.getInstance().trackEvent(2624, model -> {
                    model.url = "Android::fennevel.mintv/beauty#lvl1=" + (selectedTab != null ? selectedTab.title : "推荐") + "&lvl2=";
                    model.category = "page";
                    model.action = "spaview";
                    return model;
                });
            }
        }
    }

    /**
     * Starts false, so the first unhide counts as a show; only onHiddenChanged sets it true.
     */
    private boolean visible = false;

    @Override
    public void onPause() {
        super.onPause();
        // A pause is reported as leaving only while the page counts as visible.
        if (visible) {
            paused = true;
            if (isAdded()) {
                reportHidden("");
            }
        }
    }

    private boolean paused = false;

    @Override
    public void onResume() {
        super.onResume();
        // Reports the view again only when an earlier pause happened while the page was visible.
        if (paused && visible && isAdded()) {
            reportShown("");
            TabBean tabBean = null;
            if (adapter != null && adapter.getTab(currentPosition) != null) {
                tabBean = adapter.getTab(currentPosition);
            }
            notifyTabSelected(tabBean);
            final TabBean selectedTab = tabBean;
            Analytics.getInstance().trackEvent(2624, model -> {
                model.url = "Android::fennevel.mintv/beauty#lvl1=" + (selectedTab != null ? selectedTab.title : "推荐") + "&lvl2=";
                model.category = "page";
                model.action = "spaview";
                return model;
            });
        }
    }

    @Override
    public Fragment getFragment() {
        // Returns null if initView has not yet created the adapter.
        return adapter != null ? adapter.getCurrentFragment() : null;
    }

    public void reportShown(String tips) {
        // The tips argument is not used; every call sends the same view event.
        Analytics.getInstance().trackEvent(2624, RecreationFragment::buildViewEvent);
    }

    static LogEventModel buildViewEvent(LogEventModel model) {
        model.url = "Android::fennevel.mintv/beauty";
        model.category = "page";
        model.action = "view";
        return model;
    }

    /**
     * Sets no URL, unlike buildViewEvent.
     */
    static LogEventModel buildLeaveEvent(LogEventModel model) {
        model.category = "page";
        model.action = "leave";
        return model;
    }

    public void reportHidden(String tips) {
        Analytics.getInstance().trackEvent(2624, RecreationFragment::buildLeaveEvent);
    }

    /**
     * Chooses the slug by cateType: 1 uses cateId, 2 or 3 uses tabId, and any other type leaves it
     * empty. For example, cateType 2 with tabId 15 gives "pastime_2_15".
     */
    private void notifyTabSelected(TabBean tabBean) {
        if (tabBean == null) return;
        String slug = "";
        if (tabBean.cateType == 1) {
            slug = tabBean.cateId;
        } else if (tabBean.cateType == 2 || tabBean.cateType == 3) {
            slug = tabBean.tabId + "";
        }
        String uid = String.format(Locale.getDefault(), "%s_%d_%s", "pastime", tabBean.cateType, slug);
        // The event is posted after 400ms through ThreadUtil rather than at once.
        ThreadUtil.postDelayed(() -> EventBus.getDefault().post(new TabChangeEvent(uid)), 400L);
    }
}
