/*
 * Keeps the IM client session logged in while an app user is logged in. IM credentials are fetched
 * from UserApi and passed to the login service routed at "/nim/login/service", and are cached so
 * that later checks can log in again without a fetch. A TaskScheduler set up in the constructor
 * runs checkLoginStatus repeatedly. A failed fetch, unusable credentials, or a failed or thrown
 * login calls scheduler.retry, and a successful login calls scheduler.reset. Logout or a 2001
 * response code clears the credentials and resets the scheduler, and a 302 login conflict clears
 * only the credentials.
 */
package com.cydezo.biz.strategy.nimlogin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.cydezo.biz.core.base.router.LoginCallback;
import com.cydezo.biz.core.base.router.NimLoginService;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.strategy.UserApi;
import account.UserInfoCache;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.util.scheduler.TaskScheduler;

import javax.annotation.Nonnull;

import la.shanggou.live.models.NimInfo;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * 网易云信登录管理器
 * <p>
 * Note: 1. 依赖于用户已登录 2. 当用户已登录但云信未登录时自动进行登录
 */
public class NimLoginManager {

    private static final String TAG = "b";
    private static final NimLoginManager instance;
    private final TaskScheduler scheduler;

    private String accId = null;
    private String accessToken = null;

    static {
        // The instance is created during class initialization, which the JVM runs only once and
        // under its own lock, so getInstance needs no synchronization.
        instance = new NimLoginManager();
    }

    private NimLoginManager() {
        TaskScheduler.Builder
                builder = TaskScheduler.Builder.getInstance();

        builder.schedule(30 * 1000, 30, () -> checkLoginStatus(), false);

        builder.schedule(90 * 1000, 10, () -> checkLoginStatus(), false);

        builder.schedule(180 * 1000, 5, () -> checkLoginStatus(), true);

        // All three schedule entries run the same checkLoginStatus. reset and retry below act on
        // this one scheduler.
        scheduler = new TaskScheduler(builder);
    }

    public static NimLoginManager getInstance() {
        return instance;
    }

    /**
     * 检查登录状态
     *
     * @return 成功 true 失败 false
     */
    private boolean checkLoginStatus() {
        if (StatusCode.LOGINED == NIMClient.getStatus()) {
            return true;
        }

        Logger.tagError(TAG, ", [keep], oops ...");

        // Cached credentials let a relogin skip the network fetch; without them the token is
        // fetched again. Both paths pass showErrors false, so these background attempts do not
        // report to CrashLogger.
        if (!TextUtils.isEmpty(accId) && !TextUtils.isEmpty(accessToken)) {
            nimLogin(accId, accessToken, false);
        } else {
            fetchNimInfo(false);
        }

        // False is returned even when a login was just started, because its outcome arrives later
        // through NimLoginCallback.
        return false;
    }

    /**
     * Used by logout and by a 2001 reply to the token request, so the next check starts from a
     * fresh fetch.
     */
    private void resetSession() {
        clearCredentials();
        scheduler.reset();
    }

    private void clearCredentials() {
        accId = null;
        accessToken = null;
    }

    public void logout() {
        resetSession();

        // If no service is registered at the route, the local credentials and scheduler are still
        // reset.
        NimLoginService service = (NimLoginService) ARouter.getInstance().build("/nim/login/service").navigation();
        if (null != service) {
            service.onLogout();
        }
    }

    /**
     * 请求登录云信
     */
    public void requestLogin() {
        if (!UserInfoCache.isLoggedIn()) return;

        // Cached credentials are ignored here; fresh ones are always fetched, and failures are
        // reported because showErrors is true.
        fetchNimInfo(true);
    }

    private void fetchNimInfo(final boolean showErrors) {
        ApiFactory.create(UserApi.class)
                .getNeteaseToken()
                .subscribe(new ResponseObserver<GeneralResponse<NimInfo>>() {

                    @Override
                    public void onFail(Throwable throwable) {
                        Logger.tagVerbose(TAG, ", [getData-getNimInfo], throwable: " + throwable);

                        scheduler.retry();
                    }

                    @Override
                    public boolean onAssert(@NonNull GeneralResponse<NimInfo> response) {
                        // A 2001 code is handled by resetSession and returning true instead of
                        // deferring to super.onAssert. No retry is scheduled on this path.
                        if (2001 == response.code) {
                            resetSession();
                            return true;
                        }

                        return super.onAssert(response);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<NimInfo> response) {
                        final NimInfo info = response.data;

                        // 登录参数不够时，委托下一次请求
                        if (!NimInfo.isAvailable(info)) {
                            scheduler.retry();
                            return;
                        }

                        Logger.tagWarn(TAG, ", [getData-getNimInfo], succeeded ...");

                        // The credentials are cached before logging in, so if this login fails,
                        // checkLoginStatus can reuse them without another fetch.
                        accId = info.accid;
                        accessToken = info.acctoken;

                        nimLogin(accId, accessToken, showErrors);
                    }
                });
    }

    /**
     * 登录云信
     *
     * @param account     云信给的Id
     * @param token       云信给的Token
     * @param showErrors  true 则异常会上报，false 则异常不上报
     */
    private void nimLogin(@Nonnull String account, @Nonnull String token, boolean showErrors) {
        NimLoginService service;
        service = (NimLoginService) ARouter.getInstance().build("/nim/login/service").navigation();
        // If no service is registered, no login starts and no callback fires, so neither retry nor
        // reset is called for this attempt.
        if (null != service) {
            service.onLogin(account, token, new NimLoginCallback("doNimLogin", showErrors));
        }
    }

    /**
     * Returns true only when the app user is logged in and the IM status is already LOGINED.
     * Otherwise a login may have been started, and false is returned.
     */
    public boolean ensureLogin() {
        if (!UserInfoCache.isLoggedIn()) return false;

        return checkLoginStatus();
    }

    /**
     * This is an inner class so that its callbacks can reach the outer scheduler and
     * clearCredentials.
     */
    public class NimLoginCallback implements LoginCallback {

        private static final int CODE_LOGIN_CONFLICT = 302;

        private final String tag;
        private final boolean showErrors;

        @Override
        public void onSuccess(String accId, String token) {
            Logger.tagWarn(TAG, ", [" + tag + "], [onSuccess] ...");

            TrialManager.getInstance().onMessage(accId);
            scheduler.reset();
        }

        @Override
        public void onException(Throwable throwable) {
            Logger.tagVerbose(TAG, ", [" + tag + "], [onException], throwable: " + throwable);

            if (showErrors) {
                // 在上报时一并作为异常信息
                CrashLogger.getInstance().logEventWithThrowable(9015, "私信模块登录异常", "NimLoginUtil $ INimLoginCallback.class $ onException() { tag = " + tag + " }", throwable);
            }
            scheduler.retry();
        }

        @Override
        public void onFailed(int code) {
            Logger.tagVerbose(TAG, ", [" + tag + "], [onFailed], code: " + code);

            // Only logins started with showErrors true, that is those from requestLogin, log event
            // 9015 to CrashLogger. Scheduled checks stay silent.
            if (showErrors) {
                CrashLogger.getInstance().logEvent(9015, "私信模块登录异常", "NimLoginUtil $ INimLoginCallback.class $ onFailed() { tag = " + tag + " code = " + code + " }");
            }
            // On a conflict the cached credentials are dropped, so the next checkLoginStatus
            // fetches new ones instead of retrying these.
            if (CODE_LOGIN_CONFLICT == code) {
                clearCredentials();
            }
            scheduler.retry();
        }

        private NimLoginCallback(String tag, boolean showErrors) {
            this.tag = tag;
            this.showErrors = showErrors;
        }

    }
}
