/*
 * Serves as the test Application for this module. onCreate sets up ARouter, AppInitHelper, the
 * image loader and analytics in every process. The API client and the login listener are set up in
 * the main process only. The listener forwards cache logins and logouts to the static trackLogin
 * and clearUserData. These sign third-party sessions in or out, reconnect the socket, send a login
 * or logout broadcast, and post a FlagHolder on EventBus. The API error handler logs the cache out
 * on error code 2001 while a user is logged in.
 */
package com.cydezo.module.setting.test;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.android.walle.WalleChannelReader;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.strategy.analytics.AnalyticsReporter;
import com.cydezo.biz.strategy.nimlogin.NimLoginManager;
import com.cydezo.lib.image.ImageManager;
import com.cydezo.lib.util.AppInitHelper;
import com.cydezo.lib.util.PrefsUtil;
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
import tv.fennevel.analytics.engine.EventDispatcher;
import tv.fennevel.api.ApiGlobalConfig.ApiParams;
import tv.fennevel.api.impl.ApiException;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.EnvironmentConfig;

import account.UserCacheListener;
import account.UserInfoCache;

public class TestApplication extends BaseApplication {


    /**
     * Reached from the UserCacheListener installed in registerLoginCallback, with the uid the
     * cache reports.
     */
    static void onUserLogout(int uid) {
        clearUserData(uid);
    }

    /**
     * Unlike trackLogin, nothing here catches exceptions, so a throw stops the remaining steps and
     * reaches the caller.
     */
    private static void clearUserData(int uid) {
        PrefsUtil.getInstance("anchor_cover_tip").remove("anchor_cover_tip_times");
        NimLoginManager.getInstance().logout();
        MobclickAgent.onProfileSignOff();
        QmPushInstance.getInstance(BaseApplication.getContext()).unsetUserAccount("" + uid);
        SearchDaoSession daoSession = DaoManager.getInstance().getDaoSession();
        // The null checks skip only the search history deletion. The socket reconnect, broadcast
        // and FlagHolder(false) post still run.
        if (daoSession != null) {
            AbstractDao chatDao = daoSession.getSearchHistoryEntityDao();
            if (chatDao != null) {
                chatDao.deleteAll();
            }
        }
        SocketManager.getInstance().reconnect();
        BroadcastHelper.sendAction("BROAD_ACTION_LOGINOUT");
        EventBus.getDefault().post(new FlagHolder(false));
    }

    static void onLogin() {
        trackLogin();
    }

    private static void trackLogin() {
        // Any throwable is logged. A failure skips the remaining steps, such as the socket
        // reconnect and the login broadcast.
        try {
            User user = UserInfoCache.getCurrentUser();
            NimLoginManager.getInstance().requestLogin();
            // With no cached user, only the profile sign-in is skipped; the socket reconnect,
            // broadcast and FlagHolder(true) post still run.
            if (user != null) {
                MobclickAgent.onProfileSignIn("SHOUYIN", Integer.toString(user.uid));
            }
            SocketManager.getInstance().reconnect();
            BroadcastHelper.sendAction("BROAD_ACTION_LOGIN");
            EventBus.getDefault().post(new FlagHolder(true));
        } catch (Throwable t) {
            Log.e("TestApplication", "login setup failed", t);
        }
    }

    private void initThirdPartySdk() {
        // openLog and openDebug are called before init so that init runs with them in effect.
        if (DebugConfig.isDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
    }

    private void initApiConfig() {
        ApiParams params = new ApiParams();
        params.logEnabled = !BaseApplication.isRelease();
        // logEnabled follows the build flag, while release follows the environment. A release build
        // pointed at the test environment has both false.
        params.release = !EnvironmentConfig.isTestEnv();
        params.channel = getChannel();
        // The API version is fixed at "1.0" rather than read from the package.
        params.appVersion = "1.0";
        ApiFactory.init(params)
                .setErrorHandler(throwable -> {
                    // Only an ApiException with code 2001 while logged in triggers logout; every
                    // other error passes through this handler with no action.
                    if (throwable instanceof ApiException
                            && ((ApiException) throwable).code == 2001
                            && UserInfoCache.isLoggedIn()) {
                        UserInfoCache.logout();
                    }
                });
    }

    public static String getChannel() {
        // Reads the channel Walle wrote into the APK, with "nochannel" when none is found.
        return WalleChannelReader.getChannel(getContext(), "nochannel");
    }

    private void initImageLoader() {
        ImageManager.init(this);
    }

    private static void registerLoginCallback() {
        UserInfoCache.setCacheListener(new UserCacheListener() {
            @Override
            public void onLogout(int uid) {
                TestApplication.onUserLogout(uid);
            }

            @Override
            public void onLogin() {
                TestApplication.onLogin();
            }
        });
        // The listener is set before init, so it is already in place for any callback init makes.
        UserInfoCache.init(getContext());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initThirdPartySdk();
        AppInitHelper.init(this);
        // Non-main processes skip both the API setup and the login listener.
        if (ProcessUtils.isMainProcess(getApplicationContext())) {
            initApiConfig();
            registerLoginCallback();
        }
        initImageLoader();
        String channel = getChannel();
        // Reporting is off for debuggable builds, and debug mode is on for non-release builds.
        // Every event passes through AnalyticsReporter.reportEvent as the filter.
        Analytics.builder().setRelease(BaseApplication.isRelease()).setChannel(channel).setReportEnabled(!DebugConfig.isDebuggable((Context) this)).setDebug(!BaseApplication.isRelease()).build()
                .setFilter((EventDispatcher.EventFilter) (model, extraParamsMap) -> AnalyticsReporter.reportEvent(model, extraParamsMap, this)).init(this);
    }
}
