/*
 * Test application that sets up app-wide services at startup and ties user login and logout to
 * their side effects. onCreate first sets up the router. Only in the main process does it then
 * start the API client and the user session cache. Image loading, shared app helpers and analytics
 * are set up in every process. The session cache gets a listener whose callbacks run performLogin
 * and performLogout, which pass the new login state to chat login, Umeng profiling, the socket, a
 * broadcast and an EventBus FlagHolder event.
 */
package com.cydezo.module.search.test;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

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
import com.umeng.analytics.MobclickAgent;

import account.UserCacheListener;
import account.UserInfoCache;
import la.shanggou.live.models.User;
import la.shanggou.live.socket.SocketManager;

import org.greenrobot.greendao.AbstractDao;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.engine.EventDispatcher;
import tv.fennevel.api.ApiGlobalConfig;
import tv.fennevel.api.impl.ApiException;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.EnvironmentConfig;

import com.dravavik.live.mintv.boradcast.BroadcastHelper;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 测试专用初始化
 */
public class TestApplication extends BaseApplication {

    /**
     * Static entry called by the session listener's onLogout, with the uid of the account being
     * signed out.
     */
    static void logoutUser(int uid) {
        performLogout(uid);
    }
    private static void performLogout(int uid) {
        // Removes the anchor_cover_tip_times entry so the next account does not inherit the stored
        // value.
        PrefsUtil.getPrefs("anchor_cover_tip").remove("anchor_cover_tip_times");
        NimLoginManager.getInstance().logout();
        MobclickAgent.onProfileSignOff();
        // 登录退出 取消 推送用户 账号统计
        QmPushInstance.getInstance(BaseApplication.getContext()).unsetUserAccount(uid + "");

        // Search history is deleted on logout; the session and the DAO are both null-checked, so a
        // missing database just skips the delete.
        SearchDaoSession daoSession = DaoManager.getInstance().getDaoSession();
        if (daoSession != null) {
            AbstractDao tabFollowDao = daoSession.getSearchHistoryEntityDao();
            if (tabFollowDao != null) {
                tabFollowDao.deleteAll();
            }
        }
        // The socket is dropped before anyone is told; then the logout is announced by broadcast
        // and by a FlagHolder(false) event.
        SocketManager.getInstance().disconnect();
        BroadcastHelper.sendAction("BROAD_ACTION_LOGINOUT");
        EventBus.getDefault().post(new FlagHolder(false));
    }

    static void loginUser() {
        performLogin();
    }

    /**
     * Reads the cached user and asks the chat manager to log in; the Umeng sign-in is recorded
     * under the uid only when a user is present.
     */
    private static void performLogin() {
        try {
            User user = UserInfoCache.getCurrentUser();
            NimLoginManager.getInstance().requestLogin();
            if (user != null) {
                MobclickAgent.onProfileSignIn("SHOUYIN",Integer.toString(user.uid));
            }

            // The socket is disconnected here as well, and then the login is announced by
            // broadcast and by a FlagHolder(true) event.
            SocketManager.getInstance().disconnect();

            BroadcastHelper.sendAction("BROAD_ACTION_LOGIN");
            EventBus.getDefault().post(new FlagHolder(true));
        } catch (Throwable throwable) {
            // A failure in any step is logged and swallowed, so the steps after it are skipped and
            // the caller sees no exception.
            Log.e("TestApplication", "login setup failed", throwable);
        }
    }

    /**
     * 初始化路由
     */
    private void initAnalytics() {
        // Router debug mode and logging are only turned on for debug builds, but ARouter.init runs
        // in every build.
        if (DebugConfig.isDebugBuild((Context) this)) {
            ARouter.openDebug();
            ARouter.openLog();
        }
        ARouter.init(this);
    }

    private void initApiClient() {
        ApiGlobalConfig.ApiParams params = new ApiGlobalConfig.ApiParams();
        // logEnabled follows the app's release flag, while release follows the environment config,
        // so the two can differ.
        params.logEnabled = !BaseApplication.isRelease();
        params.release = !EnvironmentConfig.isDebug();
        params.channel = getChannel();
        params.appVersion = "1.0";

        // Global error hook: an ApiException with code 2001 logs out a logged-in user, which in
        // turn fires the onLogout listener set in initUserSession.
        ApiFactory.init(params).setErrorHandler(e -> {
            if (e instanceof ApiException && ((ApiException) e).code == 2001) {
                if (UserInfoCache.isLoggedIn()) {
                    UserInfoCache.logout();
                }
            }
        });
    }

    @Nullable
    public static String getChannel() {
        // Reads the channel written into the APK through Walle, falling back to "nochannel" when
        // none is found.
        return WalleChannelReader.getChannel(BaseApplication.getContext(), "nochannel");
    }

    private void initImageLoader() {
        ImageManager.initialize(this);

    }

    private static void initUserSession() {
        // The listener is attached before UserInfoCache.init runs, so any callback raised during
        // init already reaches loginUser or logoutUser.
        UserInfoCache.setCacheListener(new UserCacheListener() {
            @Override
            public void onLogin() {
                loginUser();
            }

            @Override
            public void onLogout(int uid) {
                logoutUser(uid);
            }
        });
        UserInfoCache.init(BaseApplication.getContext());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化路由
        initAnalytics();
        // 仅在主进程初始化接口与用户会话
        if (ProcessUtils.isMainProcess(getApplicationContext())) {

            initApiClient();

            initUserSession();

        }
        // 图片工具初始化
        initImageLoader();
        AppInitHelper.init(this);

        String channel = getChannel();
        // Reporting is off for debug builds, and debug mode follows the release flag; every event
        // passes through AnalyticsReporter.reportEvent as a filter.
        Analytics.builder().setRelease(BaseApplication.isRelease())
                .setChannel(channel)
                .setReportEnabled(!DebugConfig.isDebugBuild((Context) this))
                .setDebug(!BaseApplication.isRelease())
                .build()
                .setFilter((EventDispatcher.EventFilter) (model, map) -> AnalyticsReporter.reportEvent(model, map, this))
                .init(this);
    }
}
