package com.cydezo.module.homepage.activity;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.model2.SigninHolder;
import com.cydezo.biz.strategy.dialog.DailySigninDialog;
import com.cydezo.biz.strategy.event.StrategyUpdateEvent;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.ViewManager;
import com.cydezo.biz.strategy.route.LiveRoomRouter;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.module.homepage.ApiServiceSY;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.config.HomePageConstants;
import com.cydezo.module.homepage.dialog.NewUpdateNormalDialog;
import com.cydezo.module.homepage.dialog.OpneLiveDialog;
import com.cydezo.module.homepage.dialog.ValuableGuideDialog;
import com.cydezo.module.homepage.event.GotoIndexEvent;
import com.cydezo.module.homepage.find.FindFragment;
import com.cydezo.module.homepage.fragment.AllLiveFragment;
import com.cydezo.module.homepage.fragment.PlayChantFragment;
import com.cydezo.module.homepage.index.fragment.IndexFragment;
import com.cydezo.module.homepage.listener.PageStateListener;
import com.cydezo.module.homepage.popup.AdolescentModelPopup;
import com.cydezo.module.homepage.presenter.HomePagePresenter;
import com.cydezo.module.homepage.recreation.fragment.RecreationFragment;
import com.cydezo.module.homepage.view.HomePageView;
import com.cydezo.module.homepage.widget.HomepageBottomBar;
import com.dravavik.live.mintv.model.CheckUpdate;
import com.dravavik.live.mintv.model.DialogConfig;
import com.dravavik.live.mintv.model.WwPrizeEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.UserInfoCache;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;

/**
 * The main screen: the bottom bar switches between home (index), game, recreation, find and me.
 * The "me" page is the fragment other modules handed to ViewManager at start-up. Each tab's
 * fragment is made on first use and then kept, hidden while another tab shows. The presenter
 * does the start-up work and asks for the update and prize popups; youth mode and the activity
 * (free props) popups are shown from here, and so is the daily sign-in popup the home list asks for.
 * It listens on EventBus while it lives.
 */
public class HomepageActivity extends BaseCommActivity<HomePagePresenter> implements HomePageView {
    private static final String[] TAGS = {"tab_index", "tab_game", "tab_recreation", "tab_find", "tab_me"};
    private final Fragment[] fragments = new Fragment[TAGS.length];
    private int currentTab = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_activity_homepage;
    }

    @Override
    protected void initView() {
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag(TAGS[i]);
        }
        HomepageBottomBar bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnItemClickListener(this::showTab);
        showTab(0);
        checkAdolescentModel();
        loadActivityDialogs();
        openPushTarget(getIntent());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Code 2: the home list asks for the sign-in popup (its icon tapped, or the day's first load); none
     * while another page is in front and this page's state is saved, when no dialog may be added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SigninHolder holder) {
        if (holder.code == SigninHolder.STATE_TWO && !getSupportFragmentManager().isStateSaved()) {
            DailySigninDialog.show(getSupportFragmentManager(), holder.signinInfo);
        }
    }

    /** A login or logout: the home list loads the sign-in info of who is logged in now. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FlagHolder holder) {
        for (Fragment fragment : fragments[0].getChildFragmentManager().getFragments()) {
            if (fragment instanceof AllLiveFragment) ((AllLiveFragment) fragment).loadSignin();
        }
    }

    /** An H5 page asks for the yuebei page: the home tab's friend tab, when the config shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StrategyUpdateEvent event) {
        if (!AppConfigManager.getInstance().yueBaiEnabled) return;
        findViewById(R.id.fl_tab_home).performClick();
        EventBus.getDefault().post(new GotoIndexEvent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPushTarget(intent);
    }

    /** A tapped push notification (GeTuiIntentService) names the room, packet list, web page or user page to open. */
    private void openPushTarget(Intent intent) {
        switch (intent.getIntExtra("intoType", 0)) {
            case 1:
                new LiveRoomRouter.Builder().setRoomId(Integer.parseInt(intent.getStringExtra("roomId"))).launch();
                break;
            case 2:
                ARouter.getInstance().build("/luckyredpacket/message").navigation(this);
                break;
            case 3:
                ((BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation()).openUrl(this, intent.getStringExtra("webUrl"));
                break;
            case 9:
                ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", intent.getIntExtra("uid", 0)).navigation(this);
                break;
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new FindFragment();
            case 2:
                return new RecreationFragment();
            case 3:
                return new PlayChantFragment();
            case 4:
                return ViewManager.getInstance().getFragments().isEmpty() ? null : ViewManager.getInstance().getFragment(0);
            default:
                return new IndexFragment();
        }
    }

    private void showTab(int index) {
        if (index == currentTab) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            if (fragments[index] == null) return;
            transaction.add(R.id.fl_content, fragments[index], TAGS[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    /** In youth mode the app is locked behind the guardian password; "back" opens the youth list. */
    private void checkAdolescentModel() {
        if (!PrefsUtil.getInstance().getBoolean(HomePageConstants.teenagersModelLockPassOpen)) return;
        AdolescentModelPopup popup = new AdolescentModelPopup(this);
        popup.setOnBackClickListener(v -> {
            popup.dismiss();
            ARouter.getInstance().build("/homepage/young/mode/liveList").navigation(this);
        });
        popup.showPopupWindow();
    }

    /** The server's activity popups (free props and the like), each shown by its picture. */
    private void loadActivityDialogs() {
        ApiFactory.create(ApiServiceSY.class).fetchActivityDialogs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.data == null || response.data.getList() == null) return;
                    for (DialogConfig config : response.data.getList()) {
                        if (!TextUtils.isEmpty(config.pic)) {
                            ValuableGuideDialog.show(this, config, null);
                            return;
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /** When the app requires sign-in and nobody is signed in, opens the login page. */
    public void checkForcedLogin() {
        if (AppConfigManager.getInstance().forceLogin && !UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation(this);
        }
    }

    /** The start-live choices: a dynamic post opens the publish page. */
    public void showOpenLiveDialog() {
        OpneLiveDialog dialog = new OpneLiveDialog(this).build();
        dialog.setListener(new PageStateListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                ARouter.getInstance().build("/userpage/user/publishdynamic").navigation(HomepageActivity.this);
            }
        });
        dialog.show();
    }

    /** "0" or an empty flag means there is nothing newer. */
    @Override
    public void showUpdateDialog(CheckUpdate checkUpdate) {
        if (checkUpdate == null || TextUtils.isEmpty(checkUpdate.update) || "0".equals(checkUpdate.update)) return;
        new NewUpdateNormalDialog(this, checkUpdate).show();
    }

    @Override
    public void showPrizeDialog(WwPrizeEntity prizeEntity) {
        if (prizeEntity == null || !prizeEntity.isAffective()) return;
        new AlertDialog.Builder(this)
                .setMessage("恭喜获得 " + prizeEntity.coin + " 金币")
                .setPositiveButton("领取", (dialog, which) -> presenter.receiveNewPrize())
                .setNegativeButton("取消", null)
                .show();
    }

    // The main screen has no list of its own: the list states belong to the tab pages.
    @Override
    public void setNoMoreData(boolean isNoMore) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
    }

    @Override
    public void setFabVisible(boolean visible) {
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void hideEmptyView() {
    }
}
