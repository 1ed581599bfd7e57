package com.dravavik.live.mintv;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz.strategy.analytics.AnalyticsReporter;
import com.cydezo.biz.strategy.nimlogin.NimLoginManager;
import com.cydezo.biz_webview.bridge.setup.BridgeInitializer;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.lifecycle.FloatWindowLifecycle;

import org.greenrobot.eventbus.EventBus;

import account.UserCacheListener;
import account.UserInfoCache;
import la.shanggou.live.socket.SocketManager;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.ApiGlobalConfig;
import tv.fennevel.api.impl.ApiException;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.EnvironmentConfig;

/**
 * The app's application: the route table is handed to ARouter before it starts, so navigation
 * works also where ARouter cannot scan the dex files for it; then logging and error reports, the API
 * clients, image loading, payment, the web pages' JS bridge, the live room's float window, the account (the
 * saved user, and what follows a login or logout) and the analytics (events reported to the server) are set up.
 */
public class MinTvApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // The shared bus is built (and installed as the default one) before anything posts.
        initEventBus();
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("app", new ARouter$$Group$$app());
        } catch (Exception e) {
            throw new IllegalStateException("route table", e);
        }
        ARouter.init(this);
        super.onCreate();
        Logger.setLogEnabled(getPackageName(), !isRelease());
        initApi();
        TujiImage.initialize(this);
        PayManager.init(this);
        BridgeInitializer.init();
        LiveFloatWindowController.init(this);
        registerActivityLifecycleCallbacks(new FloatWindowLifecycle());
        initAccount();
        // Reporting is off on debuggable builds.
        Analytics.builder().setRelease(isRelease()).setChannel(getChannel()).setReportEnabled(!DebugConfig.isDebuggable(this))
                .setDebug(!isRelease()).build()
                .setFilter((model, args) -> AnalyticsReporter.reportEvent(model, args, this)).init(this);
    }

    /** The API's common parameters; an expired session (code 2001) logs the user out once. */
    private void initApi() {
        ApiGlobalConfig.ApiParams params = new ApiGlobalConfig.ApiParams();
        params.logEnabled = !isRelease();
        params.release = !EnvironmentConfig.isDebug();
        params.channel = getChannel();
        params.appVersion = AppBuildConfig.VERSION_NAME;
        ApiFactory.init(params).setErrorHandler(e -> {
            if (e instanceof ApiException && ((ApiException) e).code == 2001 && UserInfoCache.isLoggedIn()) {
                UserInfoCache.logout();
            }
        });
    }

    private void initAccount() {
        UserInfoCache.setCacheListener(new UserCacheListener() {
            @Override
            public void onLogin() {
                NimLoginManager.getInstance().requestLogin();
                SocketManager.getInstance().reset();
                BroadcastHelper.sendAction("BROAD_ACTION_LOGIN");
                EventBus.getDefault().post(new FlagHolder(true));
            }

            @Override
            public void onLogout(int uid) {
                NimLoginManager.getInstance().logout();
                SocketManager.getInstance().reset();
                BroadcastHelper.sendAction("BROAD_ACTION_LOGINOUT");
                EventBus.getDefault().post(new FlagHolder(false));
            }
        });
        UserInfoCache.init(this);
    }
}
