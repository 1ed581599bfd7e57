/*
 * Sets up the app so the user-page module can run on its own. onCreate reads the debug config,
 * then starts the router. The API client and the user session are set up only in the main process,
 * while image loading and analytics start in every process. initUserSession makes UserInfoCache
 * login and logout events run performLogin and performLogout. Both of those reconnect the socket,
 * send a broadcast and post a FlagHolder on the EventBus. The API error handler can trigger this
 * path too: a 2001 error code logs out a logged-in user, which fires the logout listener.
 */
package com.cydezo.module.userpage.test;

import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.android.walle.WalleChannelReader;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.strategy.analytics.AnalyticsReporter;
import com.cydezo.biz.strategy.nimlogin.NimLoginManager;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.AppInitHelper;
import com.cydezo.lib.util.ProcessUtils;
import com.cydezo.module.search.dao.DaoManager;
import com.cydezo.module.search.dao.SearchDaoSession;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.umeng.analytics.MobclickAgent;

import la.shanggou.live.models.User;
import la.shanggou.live.socket.SocketManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.AnalyticsStarter;
import tv.fennevel.analytics.engine.EventDispatcher;
import tv.fennevel.analytics.g.AppStateListener;
import tv.fennevel.api.ApiGlobalConfig;
import tv.fennevel.api.impl.ApiException;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.EnvironmentConfig;
import account.UserCacheListener;
import account.UserInfoCache;

public class TestApplication extends BaseApplication {

    static void onUserLogout(int uid) {
        performLogout(uid);
    }

    /**
     * Has no try/catch, so an exception in any step skips the steps after it and reaches whoever
     * called the listener. The uid is turned into a string with uid + "" for the push account.
     */
    private static void performLogout(final int uid) {
        PrefsUtil.getInstance("anchor_cover_tip").remove("anchor_cover_tip_times");
        NimLoginManager.getInstance().logout();
        MobclickAgent.onProfileSignOff();
        QmPushInstance.getInstance(getContext()).unsetUserAccount(uid + "");

        // Search history is cleared only when both the DAO session and its DAO exist; if either is
        // missing, that step is skipped quietly.
        SearchDaoSession session = DaoManager.getInstance().getDaoSession();
        if (session != null) {
            AbstractDao dao = session.getSearchHistoryEntityDao();
            if (dao != null) {
                dao.deleteAll();
            }
        }
        // Reconnect, broadcast and event run last, after local state is cleared, so anything
        // reacting to them runs after the cleanup.
        SocketManager.getInstance().reconnect();
        BroadcastHelper.sendAction("BROAD_ACTION_LOGINOUT");
        EventBus.getDefault().post(new FlagHolder(false));
    }

    static void onUserLogin() {
        performLogin();
    }

    /**
     * Any Throwable is logged, and the steps after the one that threw are skipped.
     */
    private static void performLogin() {
        try {
            // If no user is cached, only the analytics sign-in is skipped; the NIM login,
            // reconnect, broadcast and event still run.
            User user = UserInfoCache.getCurrentUser();
            NimLoginManager.getInstance().requestLogin();
            if (user != null) {
                MobclickAgent.onProfileSignIn("SHOUYIN", Integer.toString(user.uid));
            }
            SocketManager.getInstance().reconnect();
            BroadcastHelper.sendAction("BROAD_ACTION_LOGIN");
            EventBus.getDefault().post(new FlagHolder(true));
        } catch (Throwable ex) {
            Log.e("TestApplication", "login setup failed", ex);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any config failure is swallowed, so startup goes on and the router is still set up.
        try {
            DebugConfig.init(this, false, "release",
                    "", "");
            AppInitHelper.init(this);
            EnvironmentConfig.init(getApplicationContext(), DebugConfig.getEnv());
        } catch (Exception ignored) {
        }
        initRouter();

        // The API client and the session listener exist only in the main process; in other
        // processes logins and logouts do not run the handlers below.
        if (ProcessUtils.isMainProcess(getApplicationContext())) {
            initApi();
            initUserSession();
        }
        initImageLoader();
        initAnalytics();
    }

    private void initRouter() {
        // ARouter needs openLog and openDebug called before init.
        if (DebugConfig.isDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
    }

    private void initAnalytics() {
        String channel = getChannel();
        // The debug flag is always the opposite of the release flag.
        Analytics.builder().setRelease(isRelease()).setChannel(channel).setEnabled(true).setDebug(!isRelease()).build()
                .setAppStateListener(
                new AppStateListener() {
                    // onStarted and onExit both send event 937, and onBackground and onForeground
                    // both send 2760. Only onStarted also sends 3367, with the delta time as a
                    // string in v1.
                    @Override
                    public void onStarted(long deltaTime) {
                        Analytics.getInstance().trackEvent(937);
                        Analytics.getInstance().trackEvent(3367, model -> {
                            model.v1 = String.valueOf(deltaTime);
                            return model;
                        });
                    }

                    @Override
                    public void onBackground() {
                        Analytics.getInstance().trackEvent(2760);
                    }

                    @Override
                    public void onExit() {
                        Analytics.getInstance().trackEvent(937);
                    }

                    @Override
                    public void onForeground() {
                        Analytics.getInstance().trackEvent(2760);
                    }
                })
                .setFilter((EventDispatcher.EventFilter) (model, map) ->
                        AnalyticsReporter.reportEvent(model, map, TestApplication.this))
                .init(this);
        // Set on the dispatcher singleton after the builder's init, so batched uploads also go
        // through AnalyticsReporter with this application.
        EventDispatcher.getInstance().setBatchFilter((models, array) ->
                AnalyticsReporter.uploadEvents(models, array, TestApplication.this));
        // Started last, after the listener, event filter and batch filter are all in place.
        AnalyticsStarter.start(this);
    }

    public static String getChannel() {
        return WalleChannelReader.getChannel(getContext(), "nochannel");
    }

    private void initApi() {
        ApiGlobalConfig.ApiParams params = new ApiGlobalConfig.ApiParams();
        // Logging follows the application's release flag. The API release flag comes from the
        // environment config set in onCreate.
        params.logEnabled = !isRelease();
        params.release = !EnvironmentConfig.isDebug();
        params.channel = getChannel();
        params.appVersion = "1.0";
        ApiFactory.init(params).setErrorHandler(throwable -> {
            // Only an ApiException with code 2001 is handled, and only while logged in.
            // UserInfoCache.logout then reaches performLogout through the listener from
            // initUserSession. Other errors are ignored here.
            if (throwable instanceof ApiException && ((ApiException) throwable).code == 2001) {
                if (UserInfoCache.isLoggedIn()) {
                    UserInfoCache.logout();
                }
            }
        });
    }

    /**
     * 初始化ImageLoader。
     */
    private void initImageLoader() {
        ImageLoader.init(this);
    }

    /**
     * 初始化用户登录会话。
     */
    private static void initUserSession() {
        // The listener is registered before UserInfoCache.init runs.
        UserInfoCache.setCacheListener(new UserCacheListener() {
            @Override
            public void onLogin() {
                TestApplication.onUserLogin();
            }

            @Override
            public void onLogout(final int uid) {
                TestApplication.onUserLogout(uid);
            }
        });
        UserInfoCache.init(getContext());
    }
}
