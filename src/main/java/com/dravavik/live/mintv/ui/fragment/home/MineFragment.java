/*
 * Renders the current user's profile page: header, counters, account rows and a grid of feature
 * entries. The profile is drawn by showUserInfo, which takes a logged-in path and a guest path.
 * Each onResume asks the server for a flag, then rebuilds the grid through buildMineActions, which
 * depends on config switches and cached user state. Clicks go through onViewClick or the grid
 * listener. Most handlers log a click event, may stop at checkLoggedIn, then navigate by route.
 * The pageTracked and wasPaused flags, shared by onHiddenChanged, onPause and onResume, keep
 * page-view analytics paired.
 */
package com.dravavik.live.mintv.ui.fragment.home;

import com.alibaba.android.arouter.launcher.ARouter;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.fragment.BaseCommFragment;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.core.model2.FloatWindowStateEvent;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.ClickableMovement;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.spannable.span.LevelBadgeSpan2;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.strategy.launch.StrategyLauncher;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.biz.strategy.share.StrategyManager;
import com.cydezo.biz.widget.verify.VerifyImageView;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.smartrefresh.QMHeader;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.cydezo.module.homepage.util.AvatarDrawables;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dravavik.live.mintv.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.mineaction.MineActionAdapter;
import com.dravavik.live.mintv.model.BeiBeiIsShowBean;
import com.dravavik.live.mintv.model.MineActionBean;
import com.dravavik.live.mintv.model.RPTaskBean;
import com.dravavik.live.mintv.presenter.MinePresenter;
import com.dravavik.live.mintv.rptask.RPTaskView;

import java.util.ArrayList;
import java.util.List;

import account.UserInfoCache;
import io.reactivex.android.schedulers.AndroidSchedulers;
import la.shanggou.live.http.ApiInterfaceQM;
import la.shanggou.live.models.User;
import la.shanggou.live.widget.RadioPickerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;

/**
 * The MinePresenter type argument supplies the presenter field used by the pull-to-refresh
 * handler. Implementing RPTaskView requires the display callbacks near the end of the class, and
 * most of them are empty here.
 */
public class MineFragment extends BaseCommFragment<MinePresenter> implements RPTaskView {

    /**
     * Type keys stored in MineActionBean.type. The grid click listener matches them with equals,
     * so each value must stay distinct from the others.
     */
    public static String TYPE_NOBLE = "MINE_NOBLE";
    public static String TYPE_VIP = "MINE_VIP";
    public static String TYPE_LIANG_STORE = "MINE_LIANG_STORE";
    public static String TYPE_ITEM_MALL = "MINE_TUJI_STORE";
    public static String TYPE_TASK_CENTER = "MINE_TASK_CENTER";
    public static String TYPE_MY_SKILL = "MINE_MY_SKILL";
    public static String TYPE_MY_RIDER = "MINE_MY_RIDER";
    public static String TYPE_MEDAL = "MINE_MEDAL";
    public static String TYPE_BABE = "MINE_BABE";

    private LinearLayout layoutFollows;
    private RelativeLayout layoutRecharge;
    private TextView textRechargeNumber;
    private RelativeLayout layoutCoin;
    private TextView textCoinNumber;
    private RelativeLayout layoutLevel;
    private RelativeLayout layoutSetting;
    private RelativeLayout layoutOrder;
    private LinearLayout layoutOrderContainer;
    private RelativeLayout layoutContactUs;
    private RelativeLayout layoutCertification;
    private VerifyImageView verifyImage;
    private TextView textLevelNo;
    private View avatarReviewing;
    private ImageButton buttonEditUserInfo;
    /**
     * The user passed to the previous showUserInfo call that reached its last statement. It is
     * compared against the next user's contribute value.
     */
    private User lastUser;
    private Button buttonCopy;
    private RelativeLayout layoutMineAction;
    private RadioPickerView pickerMineAction;
    private MineActionAdapter adapter;
    /**
     * Scroll position clamped to the range 0 to the 190dp threshold computed in the scroll
     * listener inside initView.
     */
    private int scrollOffset;
    private RelativeLayout layoutHost;
    private LinearLayout layoutDynamic;
    private ImageView imageHead;
    private RelativeLayout layoutLogin;
    private Button buttonLogin;
    private RelativeLayout layoutUserInfo;
    private ImageButton buttonOpenVideo;
    private TextView textUsername;
    private ImageButton buttonPublish;
    private TextView textLevel;
    /**
     * List behind the grid adapter. It stays null until the first successful onResume response, so
     * setupActionPicker builds the adapter from a null list on first view creation.
     */
    private List<MineActionBean> mineActions;
    private LevelBadgeSpan2 levelSpan;
    private TextView textDynamic;
    private TextView textCertificationState;
    private TextView textDisplayId;
    /**
     * Buffer reused by buildMineActions. It is cleared and refilled on each call and the same
     * instance is returned, so callers copy it with addAll before the next call overwrites it.
     */
    private List<MineActionBean> actionList;
    private LinearLayout layoutVerify;
    private TextView textVerify;
    private TextView textDescription;
    private TextView textCardVip;
    private TextView textSendNiubi;
    private TextView textFans;
    private TextView textFollows;
    private ImageView imageEditProfile;
    private LinearLayout layoutFans;
    /**
     * Badge drawables appended after the name by bindUserInfo: the first for an active VIP and the
     * second as an open-VIP prompt.
     */
    final int vipIconRes = R.drawable.usercard_vip_icon;
    final int openVipIconRes = R.drawable.usercard_openvip_icon;
    /**
     * True from the moment a page view is logged until a hide logs the matching leave. It stops
     * duplicate view or leave events when onHiddenChanged fires twice with the same value.
     */
    private boolean pageTracked = false; // 页面是否已经调用埋点统计
    /**
     * Set by onPause while the page is tracked. onResume reads it to decide whether to log a fresh
     * view event after coming back to the foreground.
     */
    private boolean wasPaused = false;  // 页面是否失去焦点
    /**
     * Shared secondary event instance. The task center and fans handlers overwrite its four fields
     * before each trackEvent call instead of allocating a new model.
     */
    private LogEventModel eventModel = new LogEventModel();
    /**
     * Refreshed from DeviceUtils in onHiddenChanged and onPause and read into a local message in
     * onResume.
     */
    private String deviceId;

    public MineFragment() {
    }

    /**
     * 前往VIP页面
     */
    private void goVipPage() {
        // Logs the VIP-open click and then opens the common web view with the VIP URL plus user
        // parameters, with sharing off. It is reached through the clickable VIP badges that
        // bindUserInfo appends.
        LogEventModel model = new LogEventModel();
        model.new_flag = 1;
        model.type = "s";
        model.evid = 16000;
        model.evname = "wan_bei";
        model.zone = "top_self_info";
        model.carrier = "open_vip";
        model.action = "click";
        model.block = "my";
        model.verify = "16000_012";
        Analytics.getInstance().trackEvent(model);
        ARouter.getInstance().build("/h5/common/webview").withString("web", UrlUtils.appendUserParams(StrategyUrls.ActivityUrls.VIP_URL)).withBoolean("shareable", false).navigation();
    }

    /**
     * Builds the grid entries in display order: noble (only under forceLogin), VIP, special-number
     * mall, task center, rider, medal, then one skill-or-apply entry. Example: with vipEnabled,
     * taskCenterEnabled and mySkillsEnabled on, the rest off, and a user whose cached value is not
     * "1", the result is VIP, task center, rider, medal and apply, which is 5 entries.
     */
    private List<MineActionBean> buildMineActions(boolean task_new_show) {
        if (actionList == null) {
            actionList = new ArrayList<>();
        }
        // The clear is needed because actionList outlives each call. Without it, each resume would
        // append another full copy of the entries.
        actionList.clear();
        if (AppConfigManager.getInstance().forceLogin) {
            // The noble label depends on three checks: a login, a non-null noble with positive
            // weight, and an OK noble status. The null check comes before the weight read, so a
            // user without a noble record falls to the alternative label instead of failing.
            if (UserInfoCache.isLoggedIn() && (UserInfoCache.getCurrentUser().noble != null && UserInfoCache.getCurrentUser().noble.weight > 0) && UserInfoCache.isNobleStatusOk()) {
                actionList.add(new MineActionBean(TYPE_NOBLE, "我的贵族"));
            } else {
                actionList.add(new MineActionBean(TYPE_NOBLE, "示例贵族"));
            }
        }
        if (AppConfigManager.getInstance().vipEnabled) {
            actionList.add(new MineActionBean(TYPE_VIP, "VIP会员"));
        }
        if (AppConfigManager.getInstance().specialNumMallEnabled) {
            actionList.add(new MineActionBean(TYPE_LIANG_STORE, "靓号商城"));
        }
        if (AppConfigManager.getInstance().taskCenterEnabled) {
            actionList.add(new MineActionBean(TYPE_TASK_CENTER, "任务中心"));
        }
        // These two entries are added with no condition, so the list always has at least two items
        // and the grid section is shown after each successful response.
        actionList.add(new MineActionBean(TYPE_MY_RIDER, "我的坐骑"));
        actionList.add(new MineActionBean(TYPE_MEDAL, "真爱勋章"));

        //技能
        if (AppConfigManager.getInstance().mySkillsEnabled) {
            // Writing the literal first means a null cached value simply fails the test and yields
            // the apply entry.
            if ("1".equals(UserInfoCache.getBeibei())) {
                actionList.add(new MineActionBean(TYPE_MY_SKILL, "我的技能"));
            } else {
                // Both branches build the same entry and pass task_new_show through to the bean,
                // where it travels with the item into the adapter.
                if (task_new_show) {
                    actionList.add(new MineActionBean(TYPE_BABE, "申请贝贝", task_new_show));
                } else {
                    actionList.add(new MineActionBean(TYPE_BABE, "申请贝贝", task_new_show));
                }
            }
        }
        return actionList;
    }

    /**
     * Guard used by most click handlers. When no user is logged in, it opens the phone-login route
     * on the host activity with request code 1 and returns false, so the caller stops with break
     * or return.
     */
    private boolean checkLoggedIn() {
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation(getHostActivity(), 1);
            return false;
        }
        return true;
    }

    /**
     * 复制用户号
     */
    private void copyUserNo() {
        // Logs the copy click, puts the current user's number on the clipboard as plain text with
        // a null label, and confirms with a toast. Any exception, such as a null context after
        // detach or no cached user, is caught and ignored, so nothing is copied and no toast
        // appears.
        LogEventModel model = new LogEventModel();
        model.new_flag = 1;
        model.type = "s";
        model.evid = 16000;
        model.evname = "wan_bei";
        model.zone = "top_self_info";
        model.carrier = "copy_tuji_id";
        model.action = "click";
        model.block = "my";
        model.verify = "16000_011";
        Analytics.getInstance().trackEvent(model);
        try {
            ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Concatenating an empty string turns the number into its decimal text before it is
            // wrapped in ClipData.
            ClipData clipData = ClipData.newPlainText(null, UserInfoCache.getCurrentUser().no + "");
            manager.setPrimaryClip(clipData);
            ToastUtil.show(getContext(), "已复制：" + UserInfoCache.getCurrentUser().no);
        } catch (Exception e) {

        }
    }

    /**
     * Called from initView before any server response. The section visibility and the adapter
     * start from whatever mineActions holds then, and the onResume response later fills the list
     * through adapter.replaceActions.
     */
    private void setupActionPicker() {
        if (mineActions != null && mineActions.size() > 0) {
            layoutMineAction.setVisibility(View.VISIBLE);
        } else {
            layoutMineAction.setVisibility(View.GONE);
        }
        adapter = new MineActionAdapter(mineActions, R.layout.item_mine_action);
        pickerMineAction.setAdapter(adapter);
        // The position is reduced modulo the list size, so a position beyond the list wraps back
        // into it. For example, position 7 with 5 entries gives index 2. The size check before it
        // prevents a modulo by zero.
        pickerMineAction.setOnItemClickListener((view, position) -> {
            if (mineActions != null && mineActions.size() >= 1) {
                MineActionBean mineActionBean = mineActions.get(position % mineActions.size());
                // Every branch except the apply entry logs a click event with evid 16000 and its
                // own verify code before checking the login. For the skill entry the login check
                // comes first.
                if (mineActionBean.type.equals(TYPE_NOBLE)) {
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.type = "s";
                    model.evid = 16000;
                    model.evname = "wan_bei";
                    model.zone = "mid_tuji_info";
                    model.carrier = "tuji_noble";
                    model.action = "click";
                    model.block = "my";
                    model.verify = "16000_013";
                    Analytics.getInstance().trackEvent(model);
                    if (!checkLoggedIn()) {
                        return;
                    }
                    // An active noble with OK status goes to the native noble page. Anyone else
                    // gets the noble description web page with the anchor parameters filled with
                    // nulls and status bar type 1.
                    if (UserInfoCache.getNobleWeight() > 0 && UserInfoCache.isNobleStatusOk()) {
                        RoutePaths.navigate("/awesome/my/noble");
                    } else {
                        ARouter.getInstance().build("/h5/common/webview")
                                .withString("title", "示例贵族")
                                .withString("web", UrlUtils.appendAnchorParams(StrategyUrls.ActivityUrls.NOBLE_DESC_URL, null, null, null, null))
                                .withInt("status_bar_color_type", 1)
                                .withBoolean("shareable", false)
                                .navigation();
                    }
                } else if (mineActionBean.type.equals(TYPE_VIP)) {
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.type = "s";
                    model.evid = 16000;
                    model.evname = "wan_bei";
                    model.zone = "mid_tuji_info";
                    model.carrier = "vip_member";
                    model.action = "click";
                    model.block = "my";
                    model.verify = "16000_014";
                    Analytics.getInstance().trackEvent(model);
                    if (!checkLoggedIn()) {
                        return;
                    }
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("web", UrlUtils.appendUserParams(StrategyUrls.ActivityUrls.VIP_URL))
                            .withBoolean("shareable", false).navigation();
                } else if (mineActionBean.type.equals(TYPE_LIANG_STORE)) {
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.type = "s";
                    model.evid = 16000;
                    model.evname = "wan_bei";
                    model.zone = "mid_tuji_info";
                    model.carrier = "number_shop";
                    model.action = "click";
                    model.block = "my";
                    model.verify = "16000_015";
                    Analytics.getInstance().trackEvent(model);
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", "靓号商城")
                            .withBoolean("show_tool_bar", true)
                            .withString("web", com.cydezo.module.homepage.util.UrlUtils.appendSid(StrategyUrls.ActivityUrls.LIANG_HAO_URL, UserInfoCache.getSessionIdOrStored()))
                            .withBoolean("shareable", false)
                            .navigation();
                } else if (mineActionBean.type.equals(TYPE_ITEM_MALL)) {
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.type = "s";
                    model.evid = 16000;
                    model.evname = "wan_bei";
                    model.zone = "mid_tuji_info";
                    model.carrier = "tuji_shop";
                    model.action = "click";
                    model.block = "my";
                    model.verify = "16000_016";
                    Analytics.getInstance().trackEvent(model);
                    if (!checkLoggedIn()) {
                        return;
                    }
                    ARouter.getInstance().build("/h5/common/webview")
                            .withBoolean("show_tool_bar", true)
                            .withString("title", "示例商城")
                            .withString("web", com.cydezo.module.homepage.util.UrlUtils.appendSid(StrategyUrls.ActivityUrls.ITEM_MALL_URL, UserInfoCache.getSessionIdOrStored()))
                            .withBoolean("shareable", false)
                            .navigation();
                } else if (mineActionBean.type.equals(TYPE_TASK_CENTER)) {
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.type = "s";
                    model.evid = 16000;
                    model.evname = "wan_bei";
                    model.zone = "mid_tuji_info";
                    model.carrier = "task_center";
                    model.action = "click";
                    model.block = "my";
                    model.verify = "16000_017";
                    Analytics.getInstance().trackEvent(model);
                    if (!checkLoggedIn()) {
                        return;
                    }

                    // After the main click event, a second event is logged on the shared
                    // eventModel and the task center is marked visited before the web page opens,
                    // so anything that reads that mark sees it on return.
                    eventModel.operation = "click";
                    eventModel.category = "my";
                    eventModel.evtvalue = "task";
                    eventModel.evtname = "每日任务";
                    Analytics.getInstance().trackEvent(eventModel);
                    StrategyManager.markTaskCenterVisited();

                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", "任务中心")
                            .withString("web", com.cydezo.module.homepage.util.UrlUtils.appendSid(StrategyUrls.ActivityUrls.COIN_TASK_URL, UserInfoCache.getSessionIdOrStored()))
                            .withBoolean("shareable", false)
                            .navigation();
                } else if (mineActionBean.type.equals(TYPE_MY_RIDER)) {
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.type = "s";
                    model.evid = 16000;
                    model.evname = "wan_bei";
                    model.zone = "mid_tuji_info";
                    model.carrier = "my_ride";
                    model.action = "click";
                    model.block = "my";
                    model.verify = "16000_019";
                    Analytics.getInstance().trackEvent(model);
                    if (!checkLoggedIn()) {
                        return;
                    }
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", "我的坐骑")
                            .withString("web", UrlUtils.appendUserParams(StrategyUrls.ActivityUrls.MOUNTS_RANK_URL))
                            .withBoolean("shareable", false)
                            .navigation();
                } else if (mineActionBean.type.equals(TYPE_MEDAL)) {
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.type = "s";
                    model.evid = 16000;
                    model.evname = "wan_bei";
                    model.zone = "mid_tuji_info";
                    model.carrier = "favor_medal";
                    model.action = "click";
                    model.block = "my";
                    model.verify = "16000_020";
                    Analytics.getInstance().trackEvent(model);
                    if (!checkLoggedIn()) {
                        return;
                    }
                    // The medal page opens through the app's route helper rather than the web
                    // view.
                    RoutePaths.navigate("/awesome/my/medal");
                } else if (mineActionBean.type.equals(TYPE_BABE)) {
                    if (!checkLoggedIn()) {
                        return;
                    }
                    RxPermissions rxPermissions = new RxPermissions(getActivity());
                    // 判断有没有定位权限
                    boolean isGranted = rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
                    if (isGranted) {
                        // A cached isBeibei of "2" leads to the review page and any other value to
                        // the data-entry page. Comparing against the literal keeps a null value on
                        // the data-entry path.
                        if ("2".equals(UserInfoCache.getCurrentUser().isBeibei)) {
                            ARouter.getInstance().build("/userpage/user/review").navigation();
                        } else {
                            ARouter.getInstance().build("/userpage/user/dataEntry").navigation();

                        }
                        //需要获取定位权限时
                    } else {
                        // Explains why location is needed. Cancel just dismisses the dialog, and
                        // confirm dismisses it and then requests the permission.
                        AwesomeDialog.init(getActivity())
                                .setLayoutId(R.layout.dialog_close_session_tip)
                                .setGravity(Gravity.CENTER)
                                .setText(R.id.tv_title, new AwesomeDialog.TextStyle("请先进行位置授权", "#333333", 18, 17))
                                .setText(R.id.tv_message, new AwesomeDialog.TextStyle("为了发现附近的人，我们需要您的定位。没有位置信息，我们无法将您推荐给用户。\n\n您可以在设置->权限管理->隐私->定位服务中允许示例极速版进行定位。", "#333333", 16, 17))
                                .setText(R.id.tv_cancle, new AwesomeDialog.TextStyle("稍后授权", "#999999", 18, Gravity.CENTER))
                                .setText(R.id.tv_sure, new AwesomeDialog.TextStyle("去授权", "#FFC600", 18, Gravity.CENTER))
                                .setOnClickListener(R.id.tv_cancle, (dialog, v) -> dialog.dismiss())
                                .setOnClickListener(R.id.tv_sure, (dialog, v) -> {
                                    dialog.dismiss();
                                    // If the user denies the request, the app's system details
                                    // settings page opens for this package so the permission can
                                    // be granted by hand. The error callback logs the throwable
                                    // and opens the same page.
                                    new RxPermissions(getActivity()).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(isGrant -> {
                                        if (!isGrant) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", BaseApplication.getApplication().getPackageName(), null);
                                            intent.setData(uri);
                                            getActivity().startActivity(intent);
                                        }
                                    }, throwable -> {
                                        Logger.logException(throwable);
                                        //启动系统设置
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", BaseApplication.getApplication().getPackageName(), null);
                                        intent.setData(uri);
                                        getActivity().startActivity(intent);
                                    });
                                }).build().show(getActivity().getSupportFragmentManager(), "");
                    }
                } else if (mineActionBean.type.equals(TYPE_MY_SKILL)) {
                    if (!checkLoggedIn()) {
                        return;
                    }
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.type = "s";
                    model.evid = 16000;
                    model.evname = "wan_bei";
                    model.zone = "mid_tuji_info";
                    model.carrier = "my_skill";
                    model.action = "click";
                    model.block = "my";
                    model.verify = "16000_018";
                    Analytics.getInstance().trackEvent(model);
                    // Ends the if-else chain; a type that matches none of the keys falls through
                    // without any action.
                    RoutePaths.navigate("/friend/myskill");

                }
            }
        });
    }

    /**
     * Instead of showing a progress indicator, this callback sends a broadcast action through
     * BroadcastHelper.
     */
    @Override
    public void showLoading() {
        BroadcastHelper.sendAction("BROARD_TASK_RED_SHOW");
    }

    /**
     * Task list results are not displayed on this page.
     */
    @Override
    public void showTasks(List<RPTaskBean> list) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Registers with the default EventBus for the fragment's lifetime. The matching unregister is
     * in onDestroy, so a view recreated inside the same fragment instance does not register twice.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default EventBus throws on register when the class has no @Subscribe method, so
        // onEvent below must remain for this call to succeed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment leaves the default bus here, at the end of its life.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the top bus that onViewCreated registered. Pairing the two with the
        // view lifecycle allows a new registration each time the view is rebuilt.
        BaseApplication.getTopEventBus().unregister(this);
    }

    /**
     * Hiding while tracked logs a page leave and a behavior exit (13000_017) and clears
     * pageTracked. Showing while untracked logs a page view and a behavior view (13000_016) and
     * sets it. A repeated call with the same value matches neither branch, so nothing is logged
     * twice.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        deviceId = DeviceUtils.getUuid();
        if (hidden && pageTracked) {
            pageTracked = false;
            // getString needs an attached fragment, so events are only built when isAdded is true.
            // The flag still flips even when the fragment is detached.
            if (isAdded()) {
                LogEventModel pageEvent = new LogEventModel();
                pageEvent.category = "page";
                pageEvent.operation = "leave";
                pageEvent.url = getString(R.string.url_my);
                Analytics.getInstance().trackEvent(pageEvent);

                LogEventModel behaviorEvent = new LogEventModel();
                behaviorEvent.new_flag = 1;
                behaviorEvent.action = "exit";
                behaviorEvent.verify = "13000_017";
                behaviorEvent.block = "my_homepage";
                behaviorEvent.zone = "my_homepage";
                behaviorEvent.carrier = "my_homepage";
                behaviorEvent.uuid = DeviceUtils.getUuid();
                behaviorEvent.type = "s";
                behaviorEvent.evid = 13000;
                behaviorEvent.evname = "user_behavior_statis";
                Analytics.getInstance().trackEvent(behaviorEvent);
            }
        } else if (!hidden && !pageTracked) {
            pageTracked = true;
            if (isAdded()) {
                LogEventModel pageEvent = new LogEventModel();
                pageEvent.category = "page";
                pageEvent.operation = "view";
                pageEvent.url = getString(R.string.url_my);
                Analytics.getInstance().trackEvent(pageEvent);

                LogEventModel behaviorEvent = new LogEventModel();
                behaviorEvent.new_flag = 1;
                behaviorEvent.action = "view";
                behaviorEvent.verify = "13000_016";
                behaviorEvent.block = "my_homepage";
                behaviorEvent.zone = "my_homepage";
                behaviorEvent.carrier = "my_homepage";
                behaviorEvent.uuid = DeviceUtils.getUuid();
                behaviorEvent.type = "s";
                behaviorEvent.evid = 13000;
                behaviorEvent.evname = "user_behavior_statis";
                Analytics.getInstance().trackEvent(behaviorEvent);
            }
        }
    }

    /**
     * Visibility changes reported through this callback are ignored; page tracking relies on
     * onHiddenChanged and the resume and pause callbacks.
     */
    @Override
    public void setVisible(boolean visibility) {
    }

    /**
     * While the page is tracked, pausing logs the same leave and exit pair as hiding and sets
     * wasPaused. pageTracked stays true, so onResume can log a fresh view for the same visible
     * page.
     */
    @Override
    public void onPause() {
        super.onPause();
        deviceId = DeviceUtils.getUuid();
        if (pageTracked) {
            wasPaused = true;
            if (isAdded()) {
                LogEventModel pageEvent = new LogEventModel();
                pageEvent.category = "page";
                pageEvent.operation = "leave";
                pageEvent.url = getString(R.string.url_my);
                Analytics.getInstance().trackEvent(pageEvent);

                LogEventModel behaviorEvent = new LogEventModel();
                behaviorEvent.new_flag = 1;
                behaviorEvent.action = "exit";
                behaviorEvent.verify = "13000_017";
                behaviorEvent.block = "my_homepage";
                behaviorEvent.zone = "my_homepage";
                behaviorEvent.carrier = "my_homepage";
                behaviorEvent.uuid = DeviceUtils.getUuid();
                behaviorEvent.type = "s";
                behaviorEvent.evid = 13000;
                behaviorEvent.evname = "user_behavior_statis";
                Analytics.getInstance().trackEvent(behaviorEvent);
            }
        }
    }

    /**
     * After a pause, only the behavior view event is logged again, not the page view event. Then
     * the entry-flag request runs on every resume to rebuild the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        String message = "onResume: " + deviceId;

        // 只有已记录过页面进入且页面曾暂停时，才重新记录进入事件
        if (wasPaused && pageTracked) {
            if (isAdded()) {
                LogEventModel behaviorEvent = new LogEventModel();
                behaviorEvent.new_flag = 1;
                behaviorEvent.action = "view";
                behaviorEvent.verify = "13000_016";
                behaviorEvent.block = "my_homepage";
                behaviorEvent.zone = "my_homepage";
                behaviorEvent.carrier = "my_homepage";
                behaviorEvent.uuid = DeviceUtils.getUuid();
                behaviorEvent.type = "s";
                behaviorEvent.evid = 13000;
                behaviorEvent.evname = "user_behavior_statis";
                Analytics.getInstance().trackEvent(behaviorEvent);
            }
        }
        // Results are observed on the main thread because the success handler changes view
        // visibility, the adapter and layout params.
        ApiFactory.create(ApiInterfaceQM.class)
                .beibeiIsShow()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<BeiBeiIsShowBean>>() {

                    // Rebuilds mineActions from scratch. A task_new_show of "1" passes true to
                    // buildMineActions; any other value, or a null data object, passes false.
                    // addAll copies out of the shared buffer, so mineActions keeps its own
                    // entries.
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<BeiBeiIsShowBean> response) {
                        if (mineActions != null) {
                            mineActions.clear();
                        } else {
                            mineActions = new ArrayList<>();
                        }
                        if (response.data != null) {
                            if ("1".equals(response.data.task_new_show)) {
                                mineActions.addAll(buildMineActions(true));
                            } else {
                                mineActions.addAll(buildMineActions(false));
                            }
                        } else {
                            mineActions.addAll(buildMineActions(false));
                        }
                        if (mineActions.size() == 0) {
                            layoutMineAction.setVisibility(View.GONE);
                        } else {
                            layoutMineAction.setVisibility(View.VISIBLE);
                        }
                        // This adapter was created in setupActionPicker, so initView must have run
                        // before a response arrives.
                        adapter.replaceActions(mineActions);
                        // More than 4 entries gives 2 rows at 160dp, otherwise 1 row at 80dp,
                        // always with 4 columns. Example: 6 entries fill 2 rows of 4 cells at
                        // 160dp, while 4 entries fit one 80dp row.
                        RelativeLayout.LayoutParams managerParams = (RelativeLayout.LayoutParams) pickerMineAction.getLayoutParams();
                        if (mineActions != null && mineActions.size() > 4) {
                            pickerMineAction.setRowSize(2);
                            managerParams.height = DimenUtil.dpToPx(160);
                        } else {
                            pickerMineAction.setRowSize(1);
                            managerParams.height = DimenUtil.dpToPx(80);
                        }
                        pickerMineAction.setLayoutParams(managerParams);
                        pickerMineAction.setColumnSize(4);
                    }
                });
    }

    /**
     * Empty subscriber on the main thread: the float window event is received but has no effect
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FloatWindowStateEvent event) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens once the view exists and is undone in onDestroyView.
        BaseApplication.getTopEventBus().register(this);
    }

    /**
     * Looks up every view, then wires clicks. Views given this as their listener are the ones
     * onViewClick switches on by ID. The grid is set up, the refresh header and top bar fade are
     * prepared, and pull-to-refresh is bound to the presenter.
     */
    @Override
    protected void initView(View v) {
        verifyImage = (VerifyImageView) v.findViewById(R.id.verify_image);
        imageHead = (ImageView) v.findViewById(R.id.iv_me_head);
        avatarReviewing = v.findViewById(R.id.avatar_reviewing);
        buttonLogin = (Button) v.findViewById(R.id.tv_my_login);
        buttonLogin.setOnClickListener(this);
        layoutLogin = (RelativeLayout) v.findViewById(R.id.layout_my_login);
        layoutLogin.setOnClickListener(this);
        layoutUserInfo = (RelativeLayout) v.findViewById(R.id.layout_my_user_info);
        textUsername = (TextView) v.findViewById(R.id.text_my_username);
        textUsername.setOnClickListener(this);
        textLevel = (TextView) v.findViewById(R.id.text_my_lever);
        textLevel.setMovementMethod(ClickableMovement.getInstance());
        textDisplayId = (TextView) v.findViewById(R.id.text_my_displayid);
        layoutVerify = (LinearLayout) v.findViewById(R.id.ll_rz);
        textVerify = (TextView) v.findViewById(R.id.tv_verify);
        buttonCopy = (Button) v.findViewById(R.id.btn_copy);
        textDescription = (TextView) v.findViewById(R.id.text_my_description);
        textCertificationState = (TextView) v.findViewById(R.id.tv_me_certification_stata);
        textCardVip = (TextView) v.findViewById(R.id.my_card_vip);
        textSendNiubi = (TextView) v.findViewById(R.id.text_send_niubi);
        textFans = (TextView) v.findViewById(R.id.text_my_fans);
        textFollows = (TextView) v.findViewById(R.id.text_my_follows);
        textDynamic = (TextView) v.findViewById(R.id.text_my_dynamic);
        layoutFans = (LinearLayout) v.findViewById(R.id.layout_my_fans);
        layoutFollows = (LinearLayout) v.findViewById(R.id.layout_my_follows);
        layoutDynamic = (LinearLayout) v.findViewById(R.id.layout_my_dynamic);
        layoutRecharge = (RelativeLayout) v.findViewById(R.id.layout_me_recharge);
        layoutCoin = (RelativeLayout) v.findViewById(R.id.layout_me_coin);
        layoutLevel = (RelativeLayout) v.findViewById(R.id.layout_me_level);
        layoutOrder = (RelativeLayout) v.findViewById(R.id.layout_me_order);
        layoutOrderContainer = (LinearLayout) v.findViewById(R.id.ll_layout_me_order);
        layoutContactUs = (RelativeLayout) v.findViewById(R.id.layout_me_contactus);
        layoutSetting = (RelativeLayout) v.findViewById(R.id.layout_me_setting);
        layoutHost = (RelativeLayout) v.findViewById(R.id.layout_me_host);
        layoutCertification = (RelativeLayout) v.findViewById(R.id.layout_me_certification);
        imageEditProfile = (ImageView) v.findViewById(R.id.image_edit_profile);
        buttonEditUserInfo = (ImageButton) v.findViewById(R.id.ib_edit_userinfo);
        textRechargeNumber = (TextView) v.findViewById(R.id.iv_me_recharge_number);
        textCoinNumber = (TextView) v.findViewById(R.id.iv_me_coin_number);
        textLevelNo = (TextView) v.findViewById(R.id.tv_me_level_no);
        layoutMineAction = (RelativeLayout) v.findViewById(R.id.mine_action_rl);
        pickerMineAction = (RadioPickerView) v.findViewById(R.id.viewpager_mine_action);
        buttonOpenVideo = (ImageButton) v.findViewById(R.id.mine_openvedio_ibtn);
        buttonOpenVideo.setOnClickListener(this);
        buttonPublish = (ImageButton) v.findViewById(R.id.publish_lbtn);
        buttonPublish.setOnClickListener(this);

        // Must run after pickerMineAction and layoutMineAction are found, because it reads both.
        setupActionPicker();

        layoutUserInfo.setOnClickListener(this);
        imageHead.setOnClickListener(this);
        layoutFans.setOnClickListener(this);
        layoutFollows.setOnClickListener(this);
        layoutDynamic.setOnClickListener(this);
        layoutRecharge.setOnClickListener(this);
        layoutCoin.setOnClickListener(this);
        layoutLevel.setOnClickListener(this);
        layoutSetting.setOnClickListener(this);
        layoutOrder.setOnClickListener(this);
        layoutContactUs.setOnClickListener(this);
        layoutCertification.setOnClickListener(this);
        imageEditProfile.setOnClickListener(this);
        buttonEditUserInfo.setOnClickListener(this);
        // A view holds only one click listener, so the lambda set just after replaces this one.
        // The copy button and the display ID both end up in copyUserNo.
        buttonCopy.setOnClickListener(this);
        textDisplayId.setOnClickListener(v1 -> copyUserNo());
        buttonCopy.setOnClickListener(v1 -> copyUserNo());

        // The order row's container is shown only when the skills feature is enabled in config.
        if (AppConfigManager.getInstance().mySkillsEnabled) {
            layoutOrderContainer.setVisibility(View.VISIBLE);
        } else {
            layoutOrderContainer.setVisibility(View.GONE);
        }

        showHiddenPlaceholder();

        hideTaskList();

        RefreshLayout refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        // Replaces the refresh layout's default pull header with the app's QMHeader.
        refreshLayout.setRefreshHeader((RefreshHeader) new QMHeader(getContext()));
        View topLayout = v.findViewById(R.id.ll_top);
        // setElevation exists only from API 21, hence the version check before adding the 2dp
        // shadow under the top bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topLayout.setElevation(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2.0F));
        }
        View titleTextView = v.findViewById(R.id.tv_title);
        NestedScrollView scrollView = (NestedScrollView) v.findViewById(R.id.scrollView);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            // The top bar fades as the header is pulled: alpha is 1 minus the pull fraction,
            // capped so over-pull does not go negative. Example: percent 0.25 gives alpha 0.75,
            // and percent 1.4 gives 0.
            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int handleHeight, int extendHeight) {
                topLayout.setAlpha(1 - Math.min(percent, 1));
            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int handleHeight, int extendHeight) {
                topLayout.setAlpha(1 - Math.min(percent, 1));
            }
        });
        // h is 190dp in pixels. color holds the accent color's RGB with the alpha byte zeroed.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;
            private int h = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(190.0F);
            private int color = ContextCompat.getColor(MineFragment.this.getContext(), R.color.module_homepage_color_accent) & 0x00ffffff;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Updates scrollOffset only while the previous position was below h, clamping to
                // h. Example with h = 570px: lastScrollY 400 and scrollY 600 store 570 and set
                // lastScrollY to 570. The next event skips the update and records the raw
                // position.
                if (lastScrollY < h) {
                    scrollY = Math.min(h, scrollY);
                    scrollOffset = scrollY > h ? h : scrollY;
                }
                lastScrollY = scrollY;
            }
        });
        // The screen starts with the title hidden and a transparent top bar background.
        titleTextView.setAlpha(0);
        topLayout.setBackgroundColor(0);
        // Refreshing calls presenter.createReceiver and then closes the header at once, without
        // waiting for any result.
        refreshLayout.setOnRefreshListener(layout -> {
            presenter.createReceiver();
            refreshLayout.finishRefresh();
        });
    }

    /**
     * Most cases log a click event with evid 16000 and a distinct verify code, then gate on login.
     * Some use checkLoggedIn, which opens login with a request code; others call
     * RoutePaths.navigate to login and return. A default case ignores IDs not listed.
     */
    @Override
    protected void onViewClick(View v) {
        LogEventModel model;
        int id = v.getId();
        switch (id) {
            case R.id.layout_my_login:
            case R.id.tv_my_login:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "top_self_info";
                model.carrier = "login_button";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_006";
                Analytics.getInstance().trackEvent(model);
                RoutePaths.navigate("/login/phone/on");
                break;
            case R.id.iv_me_head:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "top_self_info";
                model.carrier = "portrait";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_004";
                Analytics.getInstance().trackEvent(model);
                if (!checkLoggedIn()) {
                    break;
                }
                ARouter.getInstance().build("/userpage/user/page")
                        .withInt("UserPageActivity:uid", UserInfoCache.getUid()).navigation();
                break;
            case R.id.mine_openvedio_ibtn:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "bottom_button";
                model.carrier = "start-live";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_028";
                Analytics.getInstance().trackEvent(model);
                ((HomepageActivity) getActivity()).showOpenLiveDialog();
                break;
            case R.id.publish_lbtn:
                // Publishing logs no event. A logged-out tap opens login without a request code;
                // otherwise the publish page opens with FROM_SKILL set to true.
                if (!UserInfoCache.isLoggedIn()) {
                    ARouter.getInstance().build("/login/phone/on").navigation();

                } else {
                    ARouter.getInstance().build("/userpage/user/publishdynamic").withBoolean("FROM_SKILL", true).navigation();
                }
                break;
            case R.id.ib_edit_userinfo:
            case R.id.image_edit_profile:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "top_self_info";
                model.carrier = "edit";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_003";
                Analytics.getInstance().trackEvent(model);
                if (!UserInfoCache.isLoggedIn()) {
                    RoutePaths.navigate("/login/phone/on");
                    return;
                }
                RoutePaths.navigate("/userpage/profile/edit");
                break;
            case R.id.text_my_username:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "top_self_info";
                model.carrier = "nickname";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_005";
                Analytics.getInstance().trackEvent(model);
                if (!checkLoggedIn()) {
                    break;
                }
                ARouter.getInstance().build("/userpage/user/page")
                        .withInt("UserPageActivity:uid", UserInfoCache.getUid()).navigation();
                break;
            case R.id.layout_my_user_info:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "top_self_info";
                model.carrier = "self_home";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_007";
                Analytics.getInstance().trackEvent(model);
                if (!UserInfoCache.isLoggedIn()) {
                    RoutePaths.navigate("/login/phone/on");
                    return;
                }
                ARouter.getInstance().build("/userpage/user/page")
                        .withInt("UserPageActivity:uid", UserInfoCache.getUid()).navigation();
                break;
            case R.id.layout_me_host:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "bottom_list_info";
                model.carrier = "anchor_related";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_024";
                Analytics.getInstance().trackEvent(model);
                if (!checkLoggedIn()) {
                    break;
                }
                RoutePaths.navigate("/setting/about/host/info");
                break;
            case R.id.layout_me_recharge:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "bottom_list_info";
                model.carrier = "my_diamond";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_021";
                Analytics.getInstance().trackEvent(model);
                if (!checkLoggedIn()) {
                    break;
                }
                RoutePaths.navigate("/money/my/money");
                break;
            case R.id.layout_me_coin:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "bottom_list_info";
                model.carrier = "coin_benefit";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_022";
                Analytics.getInstance().trackEvent(model);
                if (!checkLoggedIn()) {
                    break;
                }
                ARouter.getInstance().build("/h5/common/webview")
                        .withBoolean("show_tool_bar", false)
                        .withBoolean("rank_h5_top_type", true)
                        .withString("title", "金币收益")
                        .withString("web", com.cydezo.module.homepage.util.UrlUtils.appendSid(StrategyUrls.ActivityUrls.MY_COIN_URL, UserInfoCache.getSessionIdOrStored()))
                        .withBoolean("shareable", false)
                        .navigation();
                break;
            case R.id.layout_me_level:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "bottom_list_info";
                model.carrier = "my_grade";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_023";
                Analytics.getInstance().trackEvent(model);
                if (!checkLoggedIn()) {
                    break;
                }
                // The level page gets the bare URL with no user or session parameters, plus
                // logger_type 2. It is navigated with the fragment's context.
                ARouter.getInstance().build(RoutePaths.H5_COMMON_WEBVIEW)
                        .withString("web", StrategyUrls.ActivityUrls.LEVEL_RANK_URL)
                        .withInt("logger_type", 2)
                        .navigation(getContext());
                break;
            case R.id.layout_me_order:
                // The order record opens after the login check without logging a click event.
                if (!checkLoggedIn()) {
                    break;
                }
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", "订单记录")
                        .withString("web", com.cydezo.module.homepage.util.UrlUtils.appendSid(StrategyUrls.ActivityUrls.ORDER_URL, UserInfoCache.getSessionIdOrStored()))
                        .withBoolean("shareable", false)
                        .navigation();
                break;
            case R.id.layout_me_contactus:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "bottom_list_info";
                model.carrier = "contact_server";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_026";
                Analytics.getInstance().trackEvent(model);
                // Contact opens without any login check.
                StrategyLauncher.launch(getActivity());
                break;
            case R.id.layout_me_certification:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "bottom_list_info";
                model.carrier = "Certification";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_025";
                Analytics.getInstance().trackEvent(model);
                // Users who pass currentUserHasAuth1 get the certification URL through the browser
                // service with argument 1. Others are sent to mobile verification with type 1,
                // mode 0 and the bind-mobile title.
                if (UserInfoCache.currentUserHasAuth1()) {
                    ((BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation()).openUrl(getActivity(), StrategyUrls.ActivityUrls.getCertUrl(), 1);
                } else {
                    ARouter.getInstance().build("/login/verify_mobile").withInt("VerifyMobileActivity:KEY_TYPE", 1).withInt("VerifyMobileActivity:KEY_MODE", 0)
                            .withString("VerifyMobileActivity:KEY_TITLE", getString(R.string.bind_mobile))
                            .navigation();
                }
                break;
            case R.id.layout_me_setting:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "bottom_list_info";
                model.carrier = "setting";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_027";
                Analytics.getInstance().trackEvent(model);
                RoutePaths.navigate("/setting/system/setting");
                break;
            case R.id.layout_my_fans:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "top_self_info";
                model.carrier = "fans";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_009";
                Analytics.getInstance().trackEvent(model);
                if (!checkLoggedIn()) {
                    break;
                }
                // A second event on the shared eventModel is logged only after the login check
                // passes, just before the fans list opens.
                eventModel.operation = "click";
                eventModel.category = "my";
                eventModel.evtvalue = "fans";
                eventModel.evtname = "我的粉丝";
                Analytics.getInstance().trackEvent(eventModel);
                RoutePaths.navigate("/userpage/my/fans");
                break;
            case R.id.layout_my_follows:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "top_self_info";
                model.carrier = "favors";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_008";
                Analytics.getInstance().trackEvent(model);
                if (!checkLoggedIn()) {
                    break;
                }
                RoutePaths.navigate("/userpage/my/follow");
                break;
            case R.id.layout_my_dynamic:
                model = new LogEventModel();
                model.new_flag = 1;
                model.type = "s";
                model.evid = 16000;
                model.evname = "wan_bei";
                model.zone = "top_self_info";
                model.carrier = "moments";
                model.action = "click";
                model.block = "my";
                model.verify = "16000_010";
                Analytics.getInstance().trackEvent(model);
                if (!UserInfoCache.isLoggedIn()) {
                    RoutePaths.navigate("/login/phone/on");
                    return;
                }

                ARouter.getInstance().build("/userpage/user/page")
                        .withInt("UserPageActivity:uid", UserInfoCache.getUid()).navigation();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the decorated line under the name: a gender avatar and level badge when the level is
     * positive, a noble icon for an active positive-weight noble, then a clickable VIP or open-VIP
     * icon when VIP is enabled. Example: level 12, no noble, VIP enabled and vip null give avatar,
     * space, level badge, space, open-VIP icon.
     */
    private void bindUserInfo(User currentUser) {
        Spannable.Builder builder = new Spannable.Builder(getHostActivity())
                .setTextSize(DimenUtil.dpToPx(15));
        if (currentUser.level > 0) {
            builder.appendDrawable(AvatarDrawables.getAvatar(getContext(), currentUser.gender));
            builder.appendText(" ");
            // The badge receives textLevel itself, so it can be drawn against that view.
            builder.appendLevelSpan(new LevelBadgeSpan(getContext(), currentUser.level, textLevel));
        }

        if (currentUser.noble != null && currentUser.noble.weight > 0 && UserInfoCache.isNobleActive()) {
            // The icon resource is chosen from the noble weight. A null drawable is skipped
            // together with its leading space.
            Drawable drawable = ContextCompat.getDrawable(getContext(), NobleConfig.getNobleIcon(currentUser.noble.weight));
            if (drawable != null) {
                builder.appendText(" ");
                builder.appendDrawable(drawable);
            }
        }

        // A non-null vip with status 0 gets the VIP icon and a red name. Any other state,
        // including a null vip, gets the open-VIP icon and a dark name. With VIP disabled, neither
        // branch runs and the name keeps its current color.
        if (AppConfigManager.getInstance().vipEnabled && currentUser.vip != null && currentUser.vip.status == 0) {
            builder.appendText(" ");
            builder.appendClickableDrawable(ContextCompat.getDrawable(getContext(), vipIconRes), new View.OnClickListener[]{v -> goVipPage()});
            textUsername.setTextColor(Color.parseColor("#FF204A"));
        } else if (AppConfigManager.getInstance().vipEnabled) {
            builder.appendText(" ");
            builder.appendClickableDrawable(ContextCompat.getDrawable(getContext(), openVipIconRes), new View.OnClickListener[]{v -> goVipPage()});
            textUsername.setTextColor(Color.parseColor("#222222"));
        }
        textUsername.setText(currentUser.nickname);
        // The click on the VIP icon inside this text depends on the ClickableMovement that
        // initView set on textLevel.
        textLevel.setText(builder.build());
    }

    /**
     * The logged-in path fills every header field, counter and badge from currentUser. The guest
     * path resets them to empty or zero values. The font is loaded from assets on each call, for
     * both paths.
     */
    @Override
    public void showUserInfo(User currentUser) {
        avatarReviewing.setVisibility(View.GONE);
        Typeface typeface = Typeface.createFromAsset(getHostActivity().getAssets(), "fonts/BebasNeue_Bold.otf");
        if (UserInfoCache.isLoggedIn()) {
            // A null user while logged in returns before anything else is bound. Only the
            // avatar-review marker has been hidden, and lastUser keeps its previous value.
            if (currentUser == null) {
                return;
            }
            ImageLoader.loadWithPlaceholder(currentUser.getMediumPortraitUri(), R.drawable.img_default_avatar, imageHead, true);
            if (currentUser.avatarIsReviewing()) {
                avatarReviewing.setVisibility(View.VISIBLE);
            } else {
                avatarReviewing.setVisibility(View.GONE);
            }

            if (AppConfigManager.getInstance().myCoinIncomeEnabled) {
                layoutCoin.setVisibility(View.VISIBLE);
            } else {
                layoutCoin.setVisibility(View.GONE);
            }

            // Reads the cached user rather than the argument. An authed value above 1 sets one
            // certification label and a click listener; any other value sets the other label.
            if (UserInfoCache.getCurrentUser().authed > 1) {
                layoutHost.setVisibility(View.GONE);
                textCertificationState.setText("已认证");
                layoutHost.setOnClickListener(this);
            } else {
                textCertificationState.setText("未认证");
                layoutHost.setVisibility(View.GONE);
            }
            layoutUserInfo.setVisibility(View.VISIBLE);
            layoutLogin.setVisibility(View.GONE);
            // Without a rich object, the diamond and coin texts keep whatever they showed before.
            if (currentUser.rich != null) {
                textRechargeNumber.setText(currentUser.rich.diamond + "钻石");
                textCoinNumber.setText(currentUser.rich.coin + "金币");
            }
            textLevelNo.setText(currentUser.level + "级");

            bindUserInfo(currentUser);

            textSendNiubi.setVisibility(View.VISIBLE);
            // Zero diamonds clears the text while keeping the view visible, so the layout does not
            // shift.
            if (currentUser.diamond != 0) {
                textSendNiubi.setText("送出" + currentUser.diamond + "钻石");
            } else {
                textSendNiubi.setText("");
            }

            verifyImage.setVisibility(View.VISIBLE);
            // A noble in normal status shows the noble icon for its weight; every other noble
            // state shows the verification mark. With a null noble, the image keeps its previous
            // content.
            if (currentUser.noble != null) {
                if (currentUser.isNoble() && currentUser.statusIsNomal()) {
                    verifyImage.setImageResource(NobleConfig.getNobleIcon(currentUser.getNobleWeight()));
                } else {
                    if (currentUser.isNoble() && currentUser.statusIsProtect()) {
                        verifyImage.setVerify(currentUser.verified);
                    } else {
                        verifyImage.setVerify(currentUser.verified);
                    }
                }
            }
            // A positive noType shows the number inside a 47.33dp by 19dp badge. The old badge's
            // bitmap is recycled before the new span replaces it, so repeated calls do not keep
            // stale bitmaps.
            if (currentUser.noType > 0) {
                Spannable.Builder nameBuilder = new Spannable.Builder(getContext());
                nameBuilder.appendText("示例号：");
                if (levelSpan != null) {
                    levelSpan.recycleBitmap();
                }
                levelSpan = new LevelBadgeSpan2(getActivity(), currentUser.getNoString(), currentUser.noType, textDisplayId, DensityUtil.dip2px(47.33f), DensityUtil.dip2px(19));
                nameBuilder.appendBadgeSpan(levelSpan);

                textDisplayId.setText(nameBuilder.build());
            } else {
                textDisplayId.setText("示例号：" + currentUser.no);
            }
            // The verification row appears only when verifiedInfo is non-empty. verified values 1
            // to 5 choose the label, and any other value keeps the initial label, the same as case
            // 1. Example: verified 2 gives the second label followed by the info text.
            if (!TextUtils.isEmpty(currentUser.verifiedInfo)) {
                layoutVerify.setVisibility(View.VISIBLE);
                String type = "个人认证";
                switch (currentUser.verified) {
                    case 1:
                        type = "个人认证";
                        break;
                    case 2:
                        type = "机构认证";
                        break;
                    case 3:
                        type = "明星认证";
                        break;
                    case 4:
                        type = "网红认证";
                        break;
                    case 5:
                        type = "官方认证";
                        break;
                }
                textVerify.setText(type + "：" + currentUser.verifiedInfo);
            } else {
                layoutVerify.setVisibility(View.GONE);
            }
            textDescription.setText(currentUser.description);
            textCardVip.setText(currentUser.verifiedInfo);
            if (currentUser.showVerified()) {
                textCardVip.setVisibility(View.VISIBLE);
            } else {
                textCardVip.setVisibility(View.GONE);
            }
            // The counters share the bold asset font in both paths so their digits look the same.
            textFans.setTypeface(typeface, Typeface.BOLD);
            textFollows.setTypeface(typeface, Typeface.BOLD);
            textDynamic.setTypeface(typeface, Typeface.BOLD);

            textFans.setText(String.valueOf(currentUser.fans));
            textFollows.setText(String.valueOf(currentUser.follows));
            textDynamic.setText(String.valueOf(currentUser.dynamicCount));


            // The two early returns skip the final assignment. lastUser changes only when
            // contribute is non-empty and differs from the previous user's value.
            if (currentUser.contribute == null || currentUser.contribute.isEmpty()) {
                return;
            }
            if (lastUser != null && currentUser.contribute.equals(lastUser.contribute)) {
                return;
            }
        } else {
            // The guest path resets the header: login prompt shown, profile and coin rows hidden,
            // verify mark cleared with 0, numeric texts emptied and counters set to "0".
            layoutCoin.setVisibility(View.GONE);
            imageHead.setImageResource(R.drawable.img_default_avatar);
            textSendNiubi.setVisibility(View.GONE);
            layoutUserInfo.setVisibility(View.GONE);
            layoutHost.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);
            avatarReviewing.setVisibility(View.GONE);
            verifyImage.setVerify(0);
            textLevelNo.setText("");
            textCertificationState.setText("");
            textRechargeNumber.setText("");
            textCoinNumber.setText("");
            textFans.setTypeface(typeface, Typeface.BOLD);
            textFollows.setTypeface(typeface, Typeface.BOLD);
            textDynamic.setTypeface(typeface, Typeface.BOLD);
            textFans.setText("0");
            textFollows.setText("0");
            textDynamic.setText("0");
        }
        // In the guest path, this records the argument even when it is null.
        lastUser = currentUser;
    }

    /**
     * Called from initView; no task list is shown on this page, so it does nothing.
     */
    @Override
    public void hideTaskList() {

    }

    @Override
    public void setSwitchState(boolean state) {
    }

    /**
     * Called from initView; there is no placeholder view to show, so it does nothing.
     */
    @Override
    public void showHiddenPlaceholder() {

    }

    /**
     * Presenter messages are not shown to the user on this page.
     */
    @Override
    public void showMessage(String msg) {
    }

    /**
     * The refresh header is closed directly in the refresh listener, so this callback does
     * nothing.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void onRefreshComplete() {
    }

}
