/*
 * Hosts a pager of web pages under a tab indicator: an optional leading game page chosen by a
 * stored preference, followed by pages built from TabConfigManager's tab list. The fragments list
 * and the adapter's tab list are kept index-aligned, and the first headFragmentCount entries
 * survive every rebuild. reloadTabs rebuilds the tail on each resume and on an EmptyModelD event.
 * The visible and pausedWhileVisible flags turn hide, show, pause and resume into paired view and
 * leave analytics events. Refresh and back presses go to the current child page, and float-window
 * events adjust the bottom padding.
 */
package com.cydezo.module.homepage.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.fragment.BaseCleanFragment;
import com.cydezo.biz.core.model2.EmptyModelD;
import com.cydezo.biz.core.model2.FloatWindowStateEvent;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.TabBean;
import com.cydezo.module.homepage.find.adapter.FindFragmentAdapter;
import com.cydezo.module.homepage.fragment.FragmentProvider;
import com.cydezo.module.homepage.listener.RefreshListener;
import com.cydezo.module.homepage.helper.MyViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.arch.BackPressHandler;

public class FindFragment extends BaseCleanFragment implements FragmentProvider, BackPressHandler, RefreshListener {
    /**
     * Shared with the adapter through its constructor, so adding or removing entries here changes
     * the pages the adapter serves; index i must match the adapter's tab i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private FindFragmentAdapter fragmentAdapter;
    /**
     * Once true, reloadTabs will not move the pager to the configured default tab, so a page the
     * user reached is not overridden.
     */
    private boolean tabsDirty = false;
    /**
     * Last selected page index, used for the title in spaview events sent on show and resume.
     */
    private int currentPage = 0;
    private boolean visible = false;
    /**
     * Set in onPause only while visible, so onResume re-reports a view only for a fragment that
     * was actually on screen.
     */
    private boolean pausedWhileVisible = false;
    /**
     * Count of fixed leading pages kept by reloadTabs: 1 when the game page is shown, otherwise 0.
     */
    private int headFragmentCount;
    private boolean gameCenterVisible;

    @Override
    public void onRefresh() {
        // Does nothing when the adapter is missing or the current child does not implement
        // RefreshListener.
        Fragment fragment = getFragment();
        if (fragment instanceof RefreshListener) {
            ((RefreshListener) fragment).onRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_fragment_find;
    }

    @Override
    protected void initView() {
        magicIndicator = (MagicIndicator) findView(R.id.find_tab);
        viewPager = (ViewPager) findView(R.id.find_viewpager);
        if (LiveFloatWindowController.getInstance().isFloatWindowVisible()) {
            // Reserves 56dp at the bottom so the live float window does not cover the pages;
            // onEvent(FloatWindowStateEvent) keeps this in step afterwards.
            viewPager.setPadding(0, 0, 0, DensityUtil.dp2px(56.0F));
        }
        tabsDirty = false;
        headFragmentCount = 0;
        // The preference defaults to "1", so the game page is shown unless another value has been
        // stored.
        gameCenterVisible = "1".equals(PrefsUtil.getInstance().getString("GAME_CENTER_VISIBLE", "1"));
        if (gameCenterVisible) {
            String url = StrategyUrls.ActivityUrls.GAME_INDEX_URL;
            Fragment fragment = (Fragment) ARouter.getInstance().build("/homepage/to/home/h5").withBoolean("h5_fragment_needheader", false).withString("web", url).navigation();
            fragments.add(fragment);
            headFragmentCount += 1;
        }
        fragmentAdapter = new FindFragmentAdapter(getChildFragmentManager(), fragments);
        if (gameCenterVisible) {
            // Added as tab 0 to match fragment 0, keeping tab and fragment indices aligned.
            fragmentAdapter.addTab(new TabBean("游戏", 0));
        }
        // A limit of 100 keeps practically every page alive off screen, so web pages are not
        // rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(100);
        viewPager.setAdapter(fragmentAdapter);
        MyViewPagerHelper.createDefaultTabAdapter(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Analytics.getInstance().trackEvent(2625, model -> {
                    String title = "游戏";
                    // Falls back to "游戏" when the adapter has no TabBean for the page.
                    if (fragmentAdapter != null) {
                        TabBean bean = fragmentAdapter.getTab(position);
                        if (bean != null) {
                            title = bean.title;
                        }
                    }
                    model.url = "Android::fennevel.mintv/discover=" + title + "&lvl2=";
                    model.c = "page";
                    model.a = "spaview";
                    return model;
                });
                currentPage = position;
                // Index 0 is the game page only when gameCenterVisible; otherwise it is the first
                // configured tab and is not refreshed here.
                if (position == 0 && gameCenterVisible) {
                    onRefresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any scroll state change counts as user interaction and blocks later jumps to the
                // default tab.
                tabsDirty = true;
            }
        });
    }

    public void reportLeave(String tabName) {
        Analytics.getInstance().trackEvent(2625, model -> {
            model.c = "page";
            model.a = "leave";
            return model;
        });
    }

    public void reportView(String tabName) {
        Analytics.getInstance().trackEvent(2625, model -> {
            model.url = "Android::fennevel.mintv/discover";
            model.c = "page";
            model.a = "view";
            return model;
        });
    }

    /**
     * Drops every page after the head, appends one H5 page per configured tab, then restyles the
     * indicator. For example, with headFragmentCount 1 and four pages, it removes indices 3, 2 and
     * 1 and keeps the game page.
     */
    public void reloadTabs() {
        if (fragmentAdapter != null && fragments != null) {
            if (fragments.size() > headFragmentCount) {
                // 删除头部以外的所有tab
                for (int i = fragments.size() - 1; i > headFragmentCount - 1; i--) {
                    fragments.remove(i);
                    fragmentAdapter.removeTab(i);
                }
                // Marking tabs dirty after a removal means the default-tab jump below happens only
                // on a load that found nothing to remove.
                tabsDirty = true;
            }
            if (TabConfigManager.getInstance().getTabs().size() != 0) {
                List<TabBean> list = TabConfigManager.getInstance().getTabs();
                int defaultIndex = -1;
                for (int i = 0; i < list.size(); i++) {
                    TabBean bean = list.get(i);
                    Fragment fragment = (Fragment) ARouter.getInstance().build("/homepage/to/home/h5")
                            .withBoolean("h5_fragment_needheader", false)
                            .withString("title", bean.title.isEmpty() ? "" : bean.title)
                            .withString("web", bean.link.isEmpty() ? "" : bean.link)
                            .navigation();
                    fragments.add(fragment);
                    fragmentAdapter.addTab(list.get(i));
                    // When several tabs have defaultX "1", the last one wins.
                    if (!list.get(i).defaultX.isEmpty() && list.get(i).defaultX.equals("1")) {
                        defaultIndex = i;
                    }
                }
                fragmentAdapter.notifyDataSetChanged();
                if (viewPager != null && !tabsDirty && viewPager.getCurrentItem() == 0 && defaultIndex != -1) {
                    // Config indices are offset by the head pages. For example, with defaultIndex
                    // 2 and a game page present, the pager moves to page 3.
                    viewPager.setCurrentItem(defaultIndex + headFragmentCount);
                }
            }

            // These casts rely on the navigator and adapter that createDefaultTabAdapter installed
            // in initView.
            CommonNavigator navigator = (CommonNavigator) magicIndicator.getNavigator();
            MyViewPagerHelper.TabAdapter adapter = (MyViewPagerHelper.TabAdapter) navigator.getAdapter();
            adapter.setStyle(1);
            adapter.reset();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child fragment receives the result, not only the current page.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public boolean onBackPressed() {
        // The press counts as consumed whenever the current child handles back presses, whatever
        // that child returns.
        if (getFragment() != null && getFragment() instanceof BackPressHandler) {
            ((BackPressHandler) getFragment()).onBackPressed();
            return true;
        } else {
            return false;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here to receive EmptyModelD and FloatWindowStateEvent on the main thread.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelD message) {
        // Clears the tab configuration and rebuilds; tabsDirty is set first, so no default-tab
        // jump follows.
        TabConfigManager.getInstance().reset();
        tabsDirty = true;
        reloadTabs();
    }

    @Override
    public Fragment getFragment() {
        return fragmentAdapter != null ? fragmentAdapter.getCurrentFragment() : null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports only on a change of state, so repeated hide or show calls do not send duplicate
        // events.
        if (hidden && visible) {
            visible = false;
            if (isAdded()) {
                reportLeave("");
            }
        }
        else if (!hidden && !visible) {
            // 此时Fragment被显示
            visible = true;
            if (isAdded()) {
                reportView("");
                // Repeats the page-selected spaview for the current tab, falling back to "游戏" when
                // the adapter has no tab there.
                Analytics.getInstance().trackEvent(2625, model -> {
                    String title = "游戏";
                    if (fragmentAdapter != null) {
                        TabBean bean = fragmentAdapter.getTab(currentPage);
                        if (bean != null) {
                            title = bean.title;
                        }
                    }
                    model.url = "Android::fennevel.mintv/discover=" + title + "&lvl2=";
                    model.c = "page";
                    model.a = "spaview";
                    return model;
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A leave event is sent only if the fragment was visible; the flag lets onResume send the
        // matching view.
        if (visible) {
            pausedWhileVisible = true;
            if (isAdded()) {
                reportLeave("");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tabs are rebuilt on every resume, before any view event is reported.
        reloadTabs();
        if (pausedWhileVisible && visible) {
            if (isAdded()) {
                reportView("");
                Analytics.getInstance().trackEvent(2625, model -> {
                    String title = "游戏";
                    if (fragmentAdapter != null) {
                        TabBean bean = fragmentAdapter.getTab(currentPage);
                        if (bean != null) {
                            title = bean.title;
                        }
                    }
                    model.url = "Android::fennevel.mintv/discover=" + title + "&lvl2=";
                    model.c = "page";
                    model.a = "spaview";
                    return model;
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FloatWindowStateEvent message) {
        viewPager.setPadding(0, 0, 0, message.isVisible() ? DensityUtil.dp2px(56.0F) : 0);
    }
}
