/*
 * Reacts to page selection in IndexFragment's pager by restyling the tab strip, top bar, status
 * bar and the live fragment's search box, then reporting the newly selected tab. It reads and
 * writes the fragment's package-private fields directly (magicIndicator, liveFragment,
 * followFragment, topBar, topLineView, pendingTabIndex, currentTabIndex), so it relies on
 * setupPager and initView having set them. setupPager is where it is attached. Only onPageSelected
 * does any work; the scroll callbacks are empty.
 */
package com.cydezo.module.homepage.index.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.TabBean;
import com.cydezo.module.homepage.event.BottomBarEvent;
import com.cydezo.module.homepage.helper.MyViewPagerHelper;
import com.cydezo.module.homepage.util.StatusBarUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final IndexFragment fragment;

    PageChangeListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Builds the same "#lvl1=<title>&lvl2=" URL as IndexFragment's access$4800, using "推荐" when
     * the tab is null.
     */
    static LogEventModel access$3700(TabBean tab, LogEventModel model) {
        model.url = "Android::example.liveapp#lvl1=" + (tab != null ? tab.title : "推荐") + "&lvl2=";
        model.contentType = "page";
        model.actionType = "spaview";
        return model;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        String log = "----onPageSelected---------" + position;
        // The cast assumes the indicator uses a CommonNavigator whose adapter is the TabAdapter
        // created by MyViewPagerHelper.createTabAdapter.
        MyViewPagerHelper.TabAdapter adapter = (MyViewPagerHelper.TabAdapter) ((CommonNavigator) fragment.magicIndicator.getNavigator()).getAdapter();
        if (fragment.pageSelectListener != null) {
            fragment.pageSelectListener.onPageSelected(position);
        }
        // The live page branch; setupPager sets the live fragment's position to 0.
        if (fragment.liveFragment.getPosition() == position) {
            View searchLayout = fragment.liveFragment.findView(R.id.ll_search);
            View searchParentLayout = fragment.liveFragment.findView(R.id.fl_search_parent);
            // Re-posts the bottom bar index saved from the last selected BottomBarEvent, with
            // false as the flag.
            EventBus.getDefault().post(new BottomBarEvent(fragment.pendingTabIndex, false));
            adapter.updateStyle(fragment.liveFragment.getPosition());
            // When the live position is 1, the top bar is opaque white with dark status bar
            // content and gray search styling; any other live position gets a transparent bar and
            // white search styling.
            if (1 == fragment.liveFragment.getPosition()) {
                fragment.topBar.setBackgroundColor(0xffffffff);
                StatusBarUtil.setStatusBarLightMode(fragment.getActivity(), true);
                // The search views belong to the live fragment and may not be laid out yet, so
                // both must be non-null before they are restyled.
                if (searchParentLayout != null && searchLayout != null) {
                    ImageView searchIconView = searchLayout.findViewById(R.id.iv_search);
                    TextView tvSearch = searchLayout.findViewById(R.id.tv_search);
                    searchLayout.setBackgroundResource(R.drawable.module_homepage_index_search_gray);
                    searchIconView.setImageResource(R.drawable.module_homepage_ic_home_search);
                    tvSearch.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.txt_grey));
                    searchParentLayout.setBackgroundColor(0xffffffff);
                }
            } else {
                if (fragment.getActivity() != null) {
                    StatusBarUtil.transparentStatusBar(fragment.getActivity());
                    StatusBarUtil.setStatusBarLightMode(fragment.getActivity(), true);
                }
                fragment.topBar.setBackgroundColor(0x00000000);
                if (searchParentLayout != null && searchLayout != null) {
                    ImageView searchIconView = searchLayout.findViewById(R.id.iv_search);
                    TextView tvSearch = searchLayout.findViewById(R.id.tv_search);
                    searchLayout.setBackgroundResource(R.drawable.module_homepage_shape_index_search_white);
                    searchIconView.setImageResource(R.drawable.module_homepage_ic_home_search_white);
                    tvSearch.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.white));
                    searchParentLayout.setBackgroundColor(0x00000000);
                }
            }
        } else {
            // For any other page, the strip uses the follow position, the bottom bar gets index 0,
            // and the status bar background is reapplied.
            adapter.updateStyle(fragment.followFragment.getPosition());
            EventBus.getDefault().post(new BottomBarEvent(0, false));
            if (fragment.getActivity() != null) {
                fragment.applyStatusBar();
            }
            // The top line uses the left drawable for position 0 and the right one for every other
            // position.
            if (position == 0) {
                fragment.topLineView.setBackgroundResource(R.drawable.module_homepage_top_line_l);
            } else {
                fragment.topLineView.setBackgroundResource(R.drawable.module_homepage_top_line_r);
            }
            fragment.topBar.setBackgroundResource(R.drawable.background_home_top);
        }


        TabBean tab = null;
        // A position the adapter has no tab for leaves tab null; postTabChange then posts nothing,
        // but event 2622 is still sent.
        if (fragment.fragmentAdapter != null && fragment.fragmentAdapter.getTab(position) != null) {
            tab = fragment.fragmentAdapter.getTab(position);
        }
        IndexFragment.access$4700(fragment, tab);
        Analytics.getInstance().trackEvent(2622, new TabLogEventAction(tab));
        // Stored last, so onResume and onHiddenChanged can re-report this tab later.
        fragment.currentTabIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
