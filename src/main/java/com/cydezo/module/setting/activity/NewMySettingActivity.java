/*
 * Builds a settings screen. initViews wires each row to onViewClick and shows or hides rows from
 * remote config flags, login state and build type. It also fills in the version text, the cache
 * size and a list of new-user gift rows read from preferences. Most rows navigate by route path,
 * while some first check login or a bound phone. Between initViews and onDestroy the activity is
 * registered on EventBus, so a LogoutEvent runs a server logout and then the presenter's session
 * clear. onResume and onPause record page view and leave events, and contactUsPending adds an
 * extra pair around the contact-us launch.
 */
package com.cydezo.module.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.event.LogoutEvent;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.strategy.kingcard.KingCardUtil;
import com.cydezo.biz.strategy.launch.StrategyLauncher;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.CacheUtil;
import com.cydezo.lib.util.DateUtils;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.SwitchView;
import com.cydezo.lib.widget.topbar.TopBar;
import com.cydezo.module.setting.R;
import com.cydezo.module.setting.url.SettingRequest;
import com.cydezo.module.setting.presenter.LogoutPresenter;
import com.cydezo.module.setting.view.LogoutView;
import com.dravavik.live.mintv.model.AppConfigData;
import com.dravavik.live.mintv.model.NewUserGiftBagBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.ApiGlobalConfig;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.EnvironmentConfig;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.BaseViewModel;

import account.UserInfoCache;

/**
 * Reached through the router path below; the presenter type parameter supplies the presenter field
 * used for logout and session clearing.
 */
@Route(path = "/setting/system/setting")
public class NewMySettingActivity extends BaseCommActivity<LogoutPresenter> implements LogoutView, SwitchView.OnStateChangedListener {
    private TopBar topBar;
    private TextView cacheSizeText;
    /**
     * Only written after a cache clear; the size shown at start comes from loadCacheSize's
     * asynchronous result instead.
     */
    private String cacheSize;
    private LinearLayout accountLayout;
    private RelativeLayout scoreLayout;
    private RelativeLayout certificationLayout;
    private RelativeLayout bindingPhoneLayout;
    private RelativeLayout pushMessageSettingLayout;
    private RelativeLayout playSettingLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout networkLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout contactUsLayout;
    private RelativeLayout cleanLayout;
    private RelativeLayout logoutLayout;
    private RelativeLayout blackListLayout;
    private RelativeLayout accountSettingLayout;
    private TextView versionText;
    private SwitchView toggleSwitch;
    /**
     * Cached in initViews; holds the switch state that initViews reads and that toggleToOn and
     * toggleToOff write back.
     */
    private BaseApplication application;
    private RelativeLayout adolescentModeLayout;
    /**
     * Set by the contact-us row so the next onPause and onResume send the extra 3361 leave and
     * view events; onResume resets it, so the pair fires once per launch.
     */
    private boolean contactUsPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.module_setting_activity_my_setting_new;
    }

    @Override
    protected void initViews() {
        application = (BaseApplication) getApplication();
        // Must be matched by the unregister in onDestroy; without this call onMessage never
        // receives LogoutEvent.
        EventBus.getDefault().register(this);

        findViewById(R.id.txt_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishView();
            }
        });

        cacheSizeText = (TextView) findViewById(R.id.tv_mysetting_cachesize);
        toggleSwitch = (SwitchView) findViewById(R.id.btn_mysetting_toggle);
        // The activity itself is the listener, so changes go through toggleToOn and toggleToOff
        // below.
        toggleSwitch.setOnStateChangedListener(this);
        accountLayout = (LinearLayout) findViewById(R.id.layout_mysetting_account);//用户信息
        blackListLayout = (RelativeLayout) findViewById(R.id.layout_mysetting_black_list);//黑名单
        // Each row given a click listener here has a matching id branch in onViewClick.
        blackListLayout.setOnClickListener(this);
        certificationLayout = (RelativeLayout) findViewById(R.id.layout_mysetting_certification);//实名认证
        certificationLayout.setOnClickListener(this);
        bindingPhoneLayout = (RelativeLayout) findViewById(R.id.layout_mysetting_binding_phone);//绑定手机
        bindingPhoneLayout.setOnClickListener(this);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.layout_mysetting_aboutus);//关于我们
        aboutUsLayout.setOnClickListener(this);
        scoreLayout = (RelativeLayout) findViewById(R.id.layout_mysetting_score);//评分鼓励
        scoreLayout.setOnClickListener(this);
        cleanLayout = (RelativeLayout) findViewById(R.id.layout_mysetting_clean);//清除缓存
        cleanLayout.setOnClickListener(this);
        playSettingLayout = (RelativeLayout) findViewById(R.id.layout_mysetting_playsetting);//播放设置
        playSettingLayout.setOnClickListener(this);
        pushMessageSettingLayout = (RelativeLayout) findViewById(R.id.layout_mysetting_pushmessagesetting);//推送信息设置
        pushMessageSettingLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) findViewById(R.id.layout_mysetting_feedback);//反馈意见
        feedbackLayout.setOnClickListener(this);
        networkLayout = (RelativeLayout) findViewById(R.id.layout_mysetting_network);
        networkLayout.setOnClickListener(this);
        contactUsLayout = (RelativeLayout) findViewById(R.id.layout_mysetting_contactus);//联系我们
        contactUsLayout.setOnClickListener(this);
        logoutLayout = (RelativeLayout) findViewById(R.id.layout_mysetting_logout);//退出登录
        logoutLayout.setOnClickListener(this);

        // 账号注销
        accountSettingLayout = (RelativeLayout) findViewById(R.id.rl_account_setting);
        accountSettingLayout.setOnClickListener(this::onViewClick);
        // The account cancellation row is visible only when the remote config flag is on; clicking
        // it still checks login.
        boolean accountSetting = AppConfigManager.getInstance().accountCancellationEnabled;
        if (accountSetting) {
            accountSettingLayout.setVisibility(View.VISIBLE);
        } else {
            accountSettingLayout.setVisibility(View.GONE);
        }

        // 隐私设置
        findViewById(R.id.rl_privacy_setting).setOnClickListener(this);

        // 青少年模式
        adolescentModeLayout = (RelativeLayout) findViewById(R.id.adolescent_model_view);
        adolescentModeLayout.setOnClickListener(this);
        // 显示青少年模式入口
        adolescentModeLayout.setVisibility(AppConfigManager.getInstance().youthModeEnabled ? View.VISIBLE : View.GONE);

        versionText = (TextView) findViewById(R.id.text_mysetting_app_version);
        // 版本号
        String versionInfo = String.format("版本号: %s%s", AppUtil.getVersionName(), DebugConfig.versionSuffix);
        if (!"release".equals(DebugConfig.getBuildType())) {
            versionInfo += (" " + DebugConfig.buildInfo);
        }

        versionText.setText(versionInfo);
        String logInfo = "log信息channel:" + BaseApplication.getChannel();
        // Restores the switch from the application's stored flag so it matches earlier toggles.
        if (application.isSwitchOpened()) {
            toggleSwitch.setOpened(true);
        } else {
            toggleSwitch.setOpened(false);
        }
        // Runs only after the views above are bound, because these calls write into cacheSizeText,
        // accountLayout, logoutLayout and the gift container.
        loadCacheSize();
        updateLoginViews();
        showNewUserGifts();

        // Only non-release builds show the environment switch row and the UI inspection tool
        // toggle.
        if (!BaseApplication.isRelease()) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_mysetting_change);
            rl.setOnClickListener(this);
            rl.setVisibility(View.VISIBLE);

            // KEY_IS_DEBUG defaults to !isRelease(), so inside this non-release branch a missing
            // value reads as true, the test environment.
            boolean b = PrefsUtil.getInstance("local_data").getBoolean("KEY_IS_DEBUG", !BaseApplication.isRelease());
            ((TextView) findViewById(R.id.change_server_domain)).setText(b ? "环境切换——现在是测试环境" : "环境切换——现在是线上环境");
            // 调试工具开关
            ((RelativeLayout) findViewById(R.id.rl_uetool)).setVisibility(View.VISIBLE);
            SwitchView switchView = (SwitchView) findViewById(R.id.switch_uetool);
            // The listener sets the switch state itself after showing or dismissing the menu, the
            // same pattern as toggleToOn and toggleToOff.
            switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(View v) {
                    me.ele.uetool.UETool.showUETMenu();
                    switchView.setOpened(true);
                }

                @Override
                public void toggleToOff(View v) {
                    me.ele.uetool.UETool.dismissUETMenu();
                    switchView.setOpened(false);
                }
            });
        }
    }

    /**
     * A bag counts only when it is non-null and DateUtils places the current time between its
     * begin and end times.
     */
    private boolean isGiftBagValid(final NewUserGiftBagBean data) {
        return data != null && DateUtils.isNowInRange(data.begin_time, data.end_time);
    }

    /**
     * When logged out, opens the phone login screen with request code 1 and returns false so the
     * caller stops.
     */
    private boolean checkLogin() {
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation(getActivity(), 1);
            return false;
        }
        return true;
    }

    /**
     * Reads a JSON list of gift bags stored in default preferences; a null or empty list returns
     * early and leaves the container hidden.
     */
    private void showNewUserGifts() {
        String json = PrefsUtil.getDefault().getString("new_user_gift_bag");
        List<NewUserGiftBagBean> giftBags = JsonUtil.fromJson(json, new TypeToken<List<NewUserGiftBagBean>>() {
        });
        if (giftBags == null || giftBags.isEmpty()) return;
        LinearLayout layoutGift = (LinearLayout) findViewById(R.id.custom_new_user_gift);
        layoutGift.setVisibility(View.VISIBLE);
        for (final NewUserGiftBagBean data : giftBags) {
            if (!isGiftBagValid(data)) continue; //不显示无效的
            // Each valid bag inflates one full-width row fixed at 48dp high.
            View view = LayoutInflater.from(this).inflate(R.layout.module_setting_custom_new_user_gift_item, null);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.layout_mysetting_new_user_gift);
            // Opens the bag's link in the common web view with sharing off, appending the code and
            // num query parameters; for example code 5 and num 2 add code=5&num=2 to the link.
            relativeLayout.setOnClickListener(v -> {
                Uri.Builder builder = Uri.parse(data.link).buildUpon();
                // String concatenation turns each value into text before it is appended.
                builder.appendQueryParameter("code", data.code + "");
                builder.appendQueryParameter("num", data.num + "");
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", "" + data.name)
                        .withString("web", builder.toString())
                        .withBoolean("shareable", false)
                        .navigation();
            });
            TextView textView = (TextView) view.findViewById(R.id.text_mysetting_new_user_gift);
            textView.setText(data.name);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = DensityUtil.dp2px(48.0F);
            view.setLayoutParams(layoutParams);

            layoutGift.addView(view);
        }
    }

    private void loadCacheSize() {
        // Observable.just(0) only starts the chain: the size is computed on the IO scheduler,
        // shown on the main thread, and the observer is tied to this activity's BaseViewModel.
        Observable.just(0).map(integer -> CacheUtil.getCacheSize())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseViewModelObserver<String>(BaseViewModel.get(this)) {
            @Override
            public void onNext(@NonNull String string) {
                cacheSizeText.setText(string);
            }
        });
    }

    /**
     * Shows the account info and logout rows only while logged in; it runs at start and again
     * after the logout broadcast action.
     */
    private void updateLoginViews() {
        if (UserInfoCache.isLoggedIn()) {
            accountLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            accountLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no LogoutEvent reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 打开开关
     */
    @Override
    public void toggleToOn(View v) {
        toggleSwitch.setOpened(true);
        application.setSwitchOpened(true);
    }

    /**
     * 关闭开关
     */
    @Override
    public void toggleToOff(View v) {
        toggleSwitch.setOpened(false);
        application.setSwitchOpened(false);
    }

    /**
     * After logout, when the forceLogin flag is on and no user is logged in, opens the login
     * screen before this one finishes; the result code goes back to the caller through setResult.
     */
    @Override
    public void onLogoutResult(int result) {
        // 开关校验
        if (AppConfigManager.getInstance().forceLogin) {
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
            }
        }
        setResult(result);
        finishView();
    }

    @Override
    public void startActivityWithIntent(String action, Intent intent) {
        // Only the logout action refreshes the login-dependent rows; any other action is ignored.
        if (action.equals("BROAD_ACTION_LOGINOUT")) {
            updateLoginViews();
        }
    }

    /**
     * Runs on the main thread. The server result does not matter: both success and failure clear
     * the local session through the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LogoutEvent event) {
        SettingRequest.inquireLogout(this, new ResponseObserver<GeneralResponse<Object>>() {
            @Override
            public void onSuccess(@NonNull GeneralResponse<Object> response) {
                presenter.clearSession();
            }

            @Override
            public void onFail(Throwable e) {
                presenter.clearSession();
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_mysetting_binding_phone) {
            // A bound user with a non-empty mobile goes to the mobile reset screen; a missing user
            // or an empty mobile gets an error toast; an unbound user goes to mobile verification
            // with type 1 and mode 0.
            if (UserInfoCache.currentUserHasAuth1()) {//已绑定手机
                User user = UserInfoCache.getCurrentUser();
                if (user == null) {
                    ToastUtil.show(this, R.string.user_info_exception);
                } else if (TextUtils.isEmpty(user.mobile)) {//手机是空的，提示用户信息异常
                    ToastUtil.show(this, R.string.user_info_exception);
                } else {
                    RoutePaths.navigate("/login/reset/mobile");
                }
            } else {//未绑定手机，跳转手机验证界面
                ARouter.getInstance().build("/login/verify_mobile")
                        .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                        .withInt("VerifyMobileActivity:KEY_MODE", 0)
                        .withString("VerifyMobileActivity:KEY_TITLE",  getString(R.string.bind_mobile))
                        .navigation();
            }

        } else if (id == R.id.layout_mysetting_certification) {
            // Certification requires a bound phone; otherwise it opens the same mobile
            // verification screen as the phone row.
            if (UserInfoCache.currentUserHasAuth1()) {//已绑定手机
                BrowserService browserService = (BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation();
                browserService.openUrl(this, StrategyUrls.ActivityUrls.getCertUrl(), 1);
            } else {//未绑定手机，跳转手机验证界面
                ARouter.getInstance().build("/login/verify_mobile")
                        .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                        .withInt("VerifyMobileActivity:KEY_MODE", 0)
                        .withString("VerifyMobileActivity:KEY_TITLE",  getString(R.string.bind_mobile))
                        .navigation();
            }

        } else if (id == R.id.layout_mysetting_black_list) {
            RoutePaths.navigate("/setting/black/list");

        } else if (id == R.id.layout_mysetting_aboutus) {
            RoutePaths.navigate("/setting/about/us");

        } else if (id == R.id.layout_mysetting_score) {
            // Opens this app's store listing; if starting the activity throws, for example because
            // no store app handles the intent, a toast is shown instead.
            Uri uri = Uri.parse("market://details?id=com.dravavik.live.mintv");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(marketIntent);
            } catch (Exception e) {
                ToastUtil.show(this, R.string.tip_no_market);
            }

        } else if (id == R.id.layout_mysetting_clean) {
            // After clearing, the size is read again on the main thread and shown; any exception
            // is only printed, so no completion toast appears.
            KingCardUtil.enableKingCard();
            CacheUtil.clearAllCache();
            try {
                cacheSize = CacheUtil.getCacheSize();
                cacheSizeText.setText(cacheSize);
                ToastUtil.show(this, "清理完成");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.layout_mysetting_playsetting) {
            RoutePaths.navigate("/setting/play/setting");

        } else if (id == R.id.layout_mysetting_pushmessagesetting) {
            // 推送设置需要登录
            if (!checkLogin()) {
                return;
            }
            RoutePaths.navigate("/setting/push/setting");

        } else if (id == R.id.layout_mysetting_feedback) {
            RoutePaths.navigate("/setting/feed/back");

        } else if (id == R.id.layout_mysetting_network) {
            RoutePaths.navigate("/setting/diagnostic/network");

        } else if (id == R.id.layout_mysetting_contactus) {
            // The flag is set before launching so the onPause caused by the launched screen
            // records the extra leave event.
            contactUsPending = true;
            StrategyLauncher.launch(getActivity());

        } else if (id == R.id.layout_mysetting_logout) {
            // Logout starts in the presenter; its outcome comes back through the view callbacks
            // above.
            presenter.createReceiver();

        } else if (id == R.id.layout_mysetting_change) {
            final String[] items = new String[]{"测试环境", "线上环境"};
            AwesomeDialog.builder(this)
                    .setTitle("请选择需要切换的环境")
                    .setItems(items, (dialog, which) -> {
                        boolean b = PrefsUtil.getInstance("local_data").getBoolean("KEY_IS_DEBUG", !BaseApplication.isRelease());
                        // Index 0 is test and 1 is online. Choosing the current one only shows a
                        // toast; otherwise the flag flips, for example current test (b true) plus
                        // choice 1 calls switchEnvironment(false).
                        if ((which == 0 && b) || (which == 1 && !b)) {
                            ToastUtil.show("现在是" + items[which]);
                            return;
                        } else {
                            switchEnvironment(!b);
                        }
                    }).build().show(getSupportFragmentManager(), "dialog");
        } else if (id == R.id.rl_privacy_setting) {
            startActivity(new Intent(this, PrivacyHomeActivity.class));
        } else if (id == R.id.adolescent_model_view) {
            ARouter.getInstance().build("/homepage/young/mode/hint").withBoolean("is_open", true).navigation();
        } else if (id == R.id.rl_account_setting) {
            if (UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", "账号注销")
                        .withString("web", StrategyUrls.ActivityUrls.DELETE_ACCOUNT_URL)
                        .withBoolean("shareable", false)
                        .navigation();
            } else {
                ARouter.getInstance().build("/login/phone/on").navigation();
            }
        }
    }


    /**
     * The parameter is the target environment, true for test. It stores the flag, reinitializes
     * the environment config, clears cached app and gift config, and rebuilds the API factory.
     */
    private void switchEnvironment(boolean currentDebug) {
        if (currentDebug) {
            PrefsUtil.getInstance("local_data").putBoolean("KEY_IS_DEBUG", true);
        } else {
            PrefsUtil.getInstance("local_data").putBoolean("KEY_IS_DEBUG", false);
        }

        EnvironmentConfig.init(this, DebugConfig.getEnvironment(getApplication()));
        // Drops the app config and gift config cached under the previous environment.
        AppConfigManager.getInstance().saveConfig((AppConfigData) null);
        GiftConfigManager.getInstance().clearCache();
        PrefsUtil.getInstance("com.dravavik.live.mintv").put("GiftConfig", (Object) null);
        // Reuses the current API params, changes only the release flag to the opposite of the
        // target, then reinitializes.
        ApiGlobalConfig.ApiParams apiParams = ApiFactory.getConfig().params;
        apiParams.release = !currentDebug;
        ApiFactory.init(apiParams);
    }


    /**
     * Used by NewMySettingViewEvent and NewMySettingDefaultEvent: a page view.
     */
    static LogEventModel fillViewEvent(LogEventModel model) {
        model.eventType = "page";
        model.action = "view";
        return model;
    }

    /**
     * Used by NewMySettingLeaveEvent and NewMySettingSecondaryEvent: a page leave.
     */
    static LogEventModel leavePageEvent(LogEventModel model) {
        model.eventType = "page";
        model.action = "leave";
        return model;
    }

    @Override
    protected void onPause() {
        // Event 3353 gets a leave on every pause and a matching view in onResume.
        Analytics.getInstance().trackEvent(3353, model -> {
            model.eventType = "page";
            model.action = "leave";
            return model;
        });
        if (contactUsPending) {
            Analytics.getInstance().trackEvent(3361, model -> {
                model.eventType = "page";
                model.action = "leave";
                return model;
            });
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from the contact-us launch, sends the 3361 view and clears the flag before the
        // regular 3353 view.
        if (contactUsPending) {
            Analytics.getInstance().trackEvent(3361, model -> {
                model.eventType = "page";
                model.action = "view";
                return model;
            });
            contactUsPending = false;
        }
        Analytics.getInstance().trackEvent(3353, model -> {
            model.eventType = "page";
            model.action = "view";
            return model;
        });
    }
}
