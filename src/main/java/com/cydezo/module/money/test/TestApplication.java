/*
 * Sets up the application for running the money module by itself: debug and environment config,
 * the router, API access and login callbacks (main process only), image loading, and analytics.
 * The static login and logout hooks are reached through the UserInfoCache listener registered in
 * initLoginCallbacks, so user sessions start and end whenever the cache reports a login state
 * change.
 */
package com.cydezo.module.money.test;

import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.android.walle.WalleChannelReader;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.strategy.analytics.AnalyticsReporter;
import com.cydezo.biz.strategy.nimlogin.NimLoginManager;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.AppInitHelper;
import com.cydezo.lib.util.ProcessUtils;
import com.cydezo.module.search.dao.DaoManager;
import com.cydezo.module.search.dao.SearchDaoSession;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.umeng.analytics.MobclickAgent;

import la.shanggou.live.models.User;
import la.shanggou.live.socket.SocketManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.ApiGlobalConfig;
import tv.fennevel.api.impl.ApiException;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.EnvironmentConfig;

import account.UserCacheListener;
import account.UserInfoCache;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;

public class TestApplication extends BaseApplication {

    static void onUserLogout(final int myUid) {
        clearUserSession(myUid);
    }

    /**
     * Undoes per-user state on logout: a stored tip counter, the IM login, the Umeng profile, the
     * push account for this uid, search history, and the socket connection, then announces the
     * logout by broadcast and with FlagHolder(false) on EventBus.
     */
    private static void clearUserSession(int myUid) {
        //退出登录，把一些信息给清除掉
        PrefsUtil.getPrefs("anchor_cover_tip").remove("anchor_cover_tip_times");

        NimLoginManager.getInstance().logout();
        // 友盟解绑账号
        MobclickAgent.onProfileSignOff();
        // 清除推送相关数据
        QmPushInstance.getInstance(BaseApplication.getContext()).unsetUserAccount(myUid + "");
        SearchDaoSession daoSession = DaoManager.getInstance().getDaoSession();
        // Both the session and the DAO are checked, so a missing database skips the history wipe
        // instead of failing the logout.
        if (daoSession != null) {
            AbstractDao database = daoSession.getSearchHistoryEntityDao();
            if (database != null) {
                database.deleteAll();
            }
        }

        SocketManager.getInstance().disconnect();
        //发送广播标识
        BroadcastHelper.sendAction("BROAD_ACTION_LOGINOUT");
        EventBus.getDefault().post(new FlagHolder(false));
    }

    static void onUserLogin() {
        //登录，通知一些服务
        startUserSession();
    }

    /**
     * Mirrors clearUserSession for login: starts the IM login, binds the Umeng profile only when a
     * cached user exists, resets the socket, and announces with FlagHolder(true); any Throwable is
     * only logged, so a failed step stops the remaining steps without breaking the caller.
     */
    private static void startUserSession() {
        try {
            User user = UserInfoCache.getCurrentUser();
            NimLoginManager.getInstance().requestLogin();
            // 友盟绑定账号
            if (user != null) {
                MobclickAgent.onProfileSignIn("SHOUYIN",
                        Integer.toString(user.uid));
            }

            SocketManager.getInstance().disconnect();
            //发送广播标识
            BroadcastHelper.sendAction("BROAD_ACTION_LOGIN");
            EventBus.getDefault().post(new FlagHolder(true));
        } catch (Throwable e) {
            Log.e("TestApplication", "login setup failed", e);
        }
    }

    /**
     * Configures the shared API factory; its error handler logs the user out when an ApiException
     * with code 2001 arrives while logged in, and the login check keeps repeated 2001 errors from
     * logging out again.
     */
    private void initApi() {
        ApiGlobalConfig.ApiParams params = new ApiGlobalConfig.ApiParams();
        // Logging follows the release build, while release follows the environment (not debug).
        params.logEnabled = !isRelease();
        params.release = !EnvironmentConfig.isDebug();
        params.channel = getChannel();
        // The reported app version is fixed in this setup rather than read from the package.
        params.appVersion = "1.0.0";
        ApiFactory.init(params).setErrorHandler(throwable -> {
            if (throwable instanceof ApiException && ((ApiException) throwable).code == 2001
                    && UserInfoCache.isLoggedIn()) {
                UserInfoCache.logout();
            }
        });
    }

    public static String getChannel() {
        // Falls back to "nochannel" when the APK carries no channel information.
        return WalleChannelReader.getChannel(getContext(), "nochannel");
    }

    private void initImageLoader() {
        TujiImage.initialize(this);
    }

    /**
     * The listener is set before UserInfoCache.init, so login state changes reported from init
     * onward reach the static hooks.
     */
    private static void initLoginCallbacks() {
        UserInfoCache.setCacheListener(new UserCacheListener() {

            @Override
            public void onLogin() {
                TestApplication.onUserLogin();
            }


            @Override
            public void onLogout(int myUid) {
                TestApplication.onUserLogout(myUid);
            }
        });

        UserInfoCache.init(getContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //做一些初始化操作
        DebugConfig.init(this, false, "release", "", "");
        AppInitHelper.init(this);
        EnvironmentConfig.init(getApplicationContext(), DebugConfig.getMode());

        // The router is ready before the API and login setup and before any activity is launched.
        initRouter();
        // Secondary processes skip API setup and login callbacks; image loading and analytics
        // below run in every process.
        if (ProcessUtils.isMainProcess(getApplicationContext())) {
            initApi();
            initLoginCallbacks();
        }
        initImageLoader();

        AppInitHelper.init(this);
        String channel = TestApplication.getChannel();
        // Analytics is enabled only outside debug, and every event passes through the filter to
        // AnalyticsReporter with this application as context.
        Analytics
                .builder()
                .setRelease(BaseApplication.isRelease())
                .setChannel(channel)
                .setEnabled(!DebugConfig.isDebug(this))
                .setDebug(!BaseApplication.isRelease())
                .build()
                .setFilter((model, map) -> AnalyticsReporter.reportEvent(model, map, TestApplication.this))
                .init(this);
    }


    private void initRouter() {
        // Router logging and debug mode have to be switched on before ARouter.init to take effect,
        // so they are only turned on when DebugConfig is enabled.
        if (DebugConfig.isEnabled()) {
            ARouter.openLog();
            ARouter.openDebug();
        }

        ARouter.init(this);
    }

}
