/*
 * Screen for buying a guard, reached through the "/buyguard/buy/guard" route. onCreate first
 * injects the routed room id, then calls super.onCreate, then hands the id to the GuardPurchaser
 * presenter. initViews, an override of the base activity's hook, connects the top bar's back
 * action to finish and links a TabLayout to a ViewPager backed by NewGuardAdapter.
 */
package com.cydezo.module.buy_guard.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.widget.topbar.TopBarNew;
import com.cydezo.module.buy_guard.R;
import com.cydezo.module.buy_guard.action.GuardPurchaser;
import com.cydezo.module.buy_guard.adapter.NewGuardAdapter;

/**
 * 购买守护需要的页面
 *
 */
@Route(path = "/buyguard/buy/guard")
public class BuyGuardActivity extends BaseCommActivity<GuardPurchaser> {


    /******************  View  **********************/
    private ViewPager viewPager;
    /*****************  Variable and objects ********************/
    @Autowired(name = "intent_change_room_id")
    String roomId;//房间号ID

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_guard;
    }

    @Override
    protected void initViews() {
        TabLayout tabLayout = findViewById(R.id.tl_live_room);
        viewPager = findViewById(R.id.guard_viewpage);

        TopBarNew topBarNew = findViewById(R.id.topbarnew);//顶部
        topBarNew.init();
        topBarNew.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter supplies the pages, and setupWithViewPager below builds the tabs from it.
        NewGuardAdapter newGuardAdapter = new NewGuardAdapter(this);
        viewPager.setAdapter(newGuardAdapter);
        // Selecting a tab moves the pager to the page at the same position. Unselect and reselect
        // events do nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // setupWithViewPager takes tab titles from the adapter and keeps tabs and pages in sync
        // when either one changes.
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode spreads all tabs over the bar's width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection reads getIntent, which is already available here. Doing it before
        // super.onCreate means roomId is set before anything the base onCreate starts.
        ARouter.getInstance().inject(this);
        LogUtil.tagObject("", "" + roomId);
        super.onCreate(savedInstanceState);
        // roomId can be null here if the route did not carry the extra.
        presenter.setAnchorIdIfEmpty(roomId);
    }

    /**
     * Left empty; the back action is handled by the top bar's own listener in initViews.
     */
    @Override
    protected void onViewClick(View v) {

    }
}
