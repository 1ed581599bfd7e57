/*
 * Application subclass that sets up global services at startup and wires account login and logout
 * side effects. onCreate sets up config, environment and the router. API and account setup run
 * only in the main process; the image loader and analytics run in every process. initAccount
 * registers a UserInfoCache listener whose onLogin and onLogout events run doLogin and doLogout.
 * These reset the socket, send a broadcast and post a FlagHolder event. The API error handler logs
 * the user out when an ApiException carries code 2001.
 */
package com.cydezo.module.login.test;

import android.content.Context;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.strategy.analytics.AnalyticsReporter;
import com.cydezo.biz.strategy.nimlogin.NimLoginManager;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.AppInitHelper;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ProcessUtils;
import com.cydezo.module.search.dao.DaoManager;
import com.cydezo.module.search.dao.SearchDaoSession;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.umeng.analytics.MobclickAgent;
import com.alibaba.android.arouter.launcher.ARouter;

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
    static void login() {
        doLogin();
    }

    static void logout(final int uid) {
        doLogout(uid);
    }

    /**
     * The catch wraps every step, so a throw stops the remaining steps (for example the broadcast
     * and event) and is only logged. The analytics sign-in is reported only when a current user
     * exists.
     */
    private static void doLogin() {
        try {
            User user = UserInfoCache.getCurrentUser();
            NimLoginManager.getInstance().requestLogin();
            if (user != null) {
                MobclickAgent.onProfileSignIn("SHOUYIN", Integer.toString(user.uid));
            }
            SocketManager.getInstance().reset();
            BroadcastHelper.sendAction("BROAD_ACTION_LOGIN");
            EventBus.getDefault().post(new FlagHolder(true));
        } catch (Throwable t) {
            Log.e("TestApplication", "login setup failed", t);
        }
    }

    /**
     * Unlike doLogin there is no try/catch, so a throw here escapes to the UserInfoCache caller.
     * The steps clear the cover-tip counter, sign out of Nim, analytics and push for this uid,
     * then clear search history before resetting the socket and notifying listeners.
     */
    private static void doLogout(int uid) {
        PrefsUtil.getPrefs("anchor_cover_tip").remove("anchor_cover_tip_times");
        NimLoginManager.getInstance().logout();
        MobclickAgent.onProfileSignOff();
        QmPushInstance.getInstance(BaseApplication.getContext()).unsetUserAccount("" + uid);
        SearchDaoSession strategyDaoSession = DaoManager.getInstance().getDaoSession();
        // The DAO session and the history DAO are each null-checked, so a missing database just
        // skips clearing history.
        if (strategyDaoSession != null) {
            AbstractDao database = strategyDaoSession.getSearchHistoryEntityDao();
            if (database != null) {
                database.deleteAll();
            }
        }
        SocketManager.getInstance().reset();
        BroadcastHelper.sendAction("BROAD_ACTION_LOGINOUT");
        EventBus.getDefault().post(new FlagHolder(false));
    }

    private void initRouter() {
        // ARouter's log and debug switches take effect only when set before init, so they come
        // first.
        if (DebugConfig.isDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
    }

    private void initApi() {
        ApiGlobalConfig.ApiParams params = new ApiGlobalConfig.ApiParams();
        // logEnabled comes from isRelease() and release from EnvironmentConfig.isDebug(). These are
        // two separate sources.
        params.logEnabled = BaseApplication.isRelease() ? false : true;
        params.release = EnvironmentConfig.isDebug() ? false : true;
        params.channel = getChannel();
        params.appVersion = "1.0";
        ApiFactory.init(params).setErrorHandler(e -> {
            if (e instanceof ApiException) {
                // Only an ApiException with code 2001 triggers logout, and only while a user is
                // logged in, so repeated 2001 errors do not log out twice.
                if (((ApiException) e).code == 2001) {
                    if (UserInfoCache.isLoggedIn()) {
                        UserInfoCache.logout();
                    }
                }
            }
        });
    }

    public static String getChannel() {
        // Falls back to "nochannel" when the installed package carries no channel.
        return WalleChannelReader.getChannel(BaseApplication.getContext(), "nochannel");
    }

    private void initImage() {
        ImageLoader.initialize(this);
    }

    private static void initAccount() {
        // The listener is registered before UserInfoCache.init runs.
        UserInfoCache.setCacheListener(new UserCacheListener() {
            @Override
            public void onLogin() {
                login();
            }

            @Override
            public void onLogout(int uid) {
                logout(uid);
            }
        });
        UserInfoCache.init(BaseApplication.getContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugConfig.init(this, false, "release", "", "");
        AppInitHelper.init(this);
        EnvironmentConfig.init(getApplicationContext(), DebugConfig.getFlavor());
        initRouter();
        // Other processes skip API and account setup but still get the router, image loader and
        // analytics.
        if (ProcessUtils.isMainProcess(getApplicationContext())) {
            initApi();
            initAccount();
        }
        initImage();
        AppInitHelper.init(this);

        // The channel is read once and reused for the analytics builder.
        final String channel = getChannel();
        // Analytics reports only when debug mode is off.
        Analytics.builder()
                .setRelease(BaseApplication.isRelease())
                .setChannel(channel)
                .setReportEnabled(!DebugConfig.isDebugMode((Context) this))
                .setDebug(BaseApplication.isRelease() ? false : true)
                .build()
                .setFilter((model, args) -> AnalyticsReporter.reportEvent(model, args, this))
                .init(this);
    }
}
