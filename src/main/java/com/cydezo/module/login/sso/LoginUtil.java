/*
 * Runs user login for phone, password, one-tap and third-party (QQ, WEIXIN, SINA) flows, then
 * stores the session, starts follow-on services and reports analytics. Third-party logins ask
 * UMShareAPI for platform info through SsoAuthListener, which turns the returned map into a server
 * login Observable using a per-platform LoginRequestFn. The other flows subscribe a LoginViewModel
 * Observable directly. Each attempt registers its optional messages and callback under an integer
 * index in static SparseArrays of LoginResponseObserver, which reads them on success or failure
 * and then removes them. A successful response can be held by BindMobileChecker until the host
 * forwards onActivityResult after a mobile-binding page. Loading state is signalled by posting
 * LoadingEvent on the default EventBus.
 */
package com.cydezo.module.login.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import account.UserInfoCache;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseActivity;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.event.LoadingEvent;
import com.cydezo.biz.core.model2.TextHolder;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.strategy.nimlogin.NimLoginManager;
import com.cydezo.biz.widget.DialogHelper;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.RequestCodeGenerator;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.mm.opensdk.utils.Log;
import com.dravavik.live.mintv.model.LoginData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import la.shanggou.live.socket.SocketManager;
import org.greenrobot.eventbus.EventBus;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiException;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * Singleton reached through getInstance. The login entry points are instance methods because they
 * need the UMShareAPI held in shareApi; the shared success and failure handlers are static.
 */
public class LoginUtil {
    private static final String LOG_TAG = "e";

    /**
     * Reassigned on every getSsoApi call, so it holds the result of the last fetch that did not
     * throw, or null if none has succeeded yet.
     */
    private UMShareAPI shareApi = null;

    /**
     * Builds the WeChat server login from the auth map. It returns null when the id under userKey
     * or the token under passKey is empty, and SsoAuthListener.onComplete treats that null as a
     * failed login. The device tag and both push ids are sent with every request.
     */
    private static final SsoRequest.LoginRequestFn wechatRequest = (userKey, passKey, data) -> {
        String uid = data.get(userKey);
        if (TextUtils.isEmpty(uid)) return null;
        String accessToken = data.get(passKey);
        if (TextUtils.isEmpty(accessToken)) return null;
        return ApiFactory.create(ApiServiceSY.class).loginWeixin(uid, accessToken, DeviceUtils.getDeviceTag(), QmPushInstance.Constants.MIUIREGID, QmPushInstance.Constants.MEIZUPUSHID);
    };

    /**
     * Same shape as the WeChat builder but calls loginWeibo; loginWithSina pairs it with UID_KEY
     * rather than OPENID_KEY, so the id is read from the "uid" entry of the map.
     */
    private static final SsoRequest.LoginRequestFn sinaRequest = (userKey, passKey, data) -> {
        String uid = data.get(userKey);
        if (TextUtils.isEmpty(uid)) return null;
        String accessToken = data.get(passKey);
        if (TextUtils.isEmpty(accessToken)) return null;
        return ApiFactory.create(ApiServiceSY.class).loginWeibo(uid, accessToken, DeviceUtils.getDeviceTag(), QmPushInstance.Constants.MIUIREGID, QmPushInstance.Constants.MEIZUPUSHID);
    };

    /**
     * Same null rules as the other builders; loginQq also takes the literal app id string as its
     * third argument, ahead of the device tag.
     */
    private static final SsoRequest.LoginRequestFn qqRequest = (userKey, passKey, data) -> {
        String uid = data.get(userKey);
        if (TextUtils.isEmpty(uid)) return null;
        String accessToken = data.get(passKey);
        if (TextUtils.isEmpty(accessToken)) return null;
        return ApiFactory.create(ApiServiceSY.class).loginQq(uid, accessToken, "YOUR_QQ_APP_ID", DeviceUtils.getDeviceTag(), QmPushInstance.Constants.MIUIREGID, QmPushInstance.Constants.MEIZUPUSHID);
    };

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final LoginUtil INSTANCE = new LoginUtil();

    private LoginUtil() {
    }

    /**
     * Fetches UMShareAPI from the application context on each call. If the fetch throws, it logs,
     * reports event 9002 and returns the previously stored shareApi, which is null when no earlier
     * call succeeded.
     */
    private UMShareAPI getSsoApi() {
        try {
            shareApi = UMShareAPI.get(BaseApplication.getContext());
        } catch (Throwable throwable) {
            LogUtil.tagVerbose(LOG_TAG, ", [getSsoApiInstance], ignored: " + throwable);

            String message = "LoginUtil $ getSsoApiInstance() ";
            CrashLogger.getInstance().logEventWithThrowable(9002, "友盟分享", message, throwable);
        }

        return shareApi;
    }

    public static LoginUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 登陆成功后的统一处理
     *
     * @param response 响应数据
     * @param messageId 提示语资源id
     */
    public static void onLoginResponse(@Nonnull GeneralResponse<LoginData> response, @StringRes int messageId) {
        // getString is resolved first, so messageId must be a valid string resource. Unlike
        // onLoginSuccess, this path does not run ApiMigrater.checkResponse before saving.
        final String message = BaseApplication.getContext().getString(messageId);

        LogUtil.tagWarn(LOG_TAG, ", [onLoginResponse], ok ...");

        // 保存用户登录数据
        UserInfoCache.onLogin(response.data);

        // 展示成功提示语
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(BaseApplication.getContext(), message);
        }
    }

    /**
     * 友盟回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to UMShareAPI first so a pending third-party auth can reach its
        // SsoAuthListener; LoginResponseObserver then acts only when requestCode matches a pending
        // mobile-binding page.
        UMShareAPI shareApiInstance = getSsoApi();
        if (shareApiInstance != null) {
            shareApiInstance.onActivityResult(requestCode, resultCode, data);
        }
        LoginResponseObserver.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登陆成功后的统一处理
     *
     * @param response 响应数据
     */
    public static void onLoginSuccess(@Nonnull GeneralResponse<LoginData> response) {
        final Context context = BaseApplication.getContext();
        // In debug builds the toast reads login_success; in other builds the message is null, so
        // the final overload shows no toast.
        onLoginSuccess(response, DebugConfig.isDebug() ? context.getString(R.string.login_success) : null);
    }

    /**
     * Stores only the credentials through saveLoginCredentials, without the full
     * UserInfoCache.onLogin used by the success handlers.
     */
    public static void saveSession(@Nonnull GeneralResponse<LoginData> response) {
        LogUtil.tagWarn(LOG_TAG, ", [onLoginResponse], 单独set..token  sid.");

        // 保存用户登录数据
        UserInfoCache.saveLoginCredentials(response.data);
    }

    /**
     * 登陆成功后的统一处理
     *
     * @param response 响应数据
     * @param messageId 提示语资源id
     */
    public static void onLoginSuccess(@Nonnull GeneralResponse<LoginData> response, @StringRes int messageId) {
        final String message = BaseApplication.getContext().getString(messageId);
        onLoginSuccess(response, message);
    }

    /**
     * Checks the response with ApiMigrater, saves the login through UserInfoCache.onLogin and
     * toasts a non-empty message. It does not start the socket, NIM login or login analytics;
     * those run only in LoginResponseObserver.onLoginSucceeded.
     */
    public static void onLoginSuccess(@Nonnull GeneralResponse<LoginData> response, String message) {
        ApiMigrater.checkResponse(response);

        LogUtil.tagWarn(LOG_TAG, ", [onLoginResponse], ok ...");

        // 保存用户登录数据
        UserInfoCache.onLogin(response.data);

        // 展示成功提示语
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(BaseApplication.getContext(), message);
        }
    }

    /**
     * Logs and reports event 9007 only; nothing is shown to the user, unlike the overload that
     * also calls ErrorHandler.
     */
    public static void onLoginThrowable(@Nullable Throwable throwable) {
        LogUtil.tagVerbose(LOG_TAG, ", [onLoginThrowable], throwable: " + throwable);
        CrashLogger.getInstance().logEventWithThrowable(9007, "登陆异常", "LoginUtil $ onLoginThrowable()", throwable);
    }

    public static void onLoginThrowable(@Nullable Throwable throwable, @StringRes int messageId) {
        onLoginThrowable(throwable, BaseApplication.getContext().getString(messageId));
    }

    /**
     * Reports the same event with the message embedded, then hands both throwable and message to
     * ErrorHandler.handle.
     */
    public static void onLoginThrowable(@Nullable Throwable throwable, String message) {
        LogUtil.tagVerbose(LOG_TAG, ", [onLoginThrowable], throwable: " + throwable);
        CrashLogger.getInstance().logEventWithThrowable(9007, "登陆异常", "LoginUtil $ onLoginThrowable() { " + message + " }", throwable);
        ErrorHandler.handle(throwable, message);
    }

    /**
     * QQ 登陆
     *
     * @param activity            activity
     * @param loadingMessageRes   提示语，first 为成功提示语，second 为失败提示语
     * @param responseObserver    自定义登陆响应回调
     * @param throwableConsumer   自定义登陆结果回调
     */
    public void loginWithQQ(@Nonnull FragmentActivity activity, @Nullable Pair<String, String> loadingMessageRes, @Nullable ResponseObserver<GeneralResponse<LoginData>> responseObserver, @Nullable Callback2<GeneralResponse<LoginData>> throwableConsumer) {
        // QQ reads the "openid" and "access_token" entries of the map that the platform auth
        // returns.
        loginSso(activity, SHARE_MEDIA.QQ, SsoRequest.OPENID_KEY, SsoRequest.ACCESS_TOKEN_KEY, qqRequest, loadingMessageRes, responseObserver, throwableConsumer);
    }

    /**
     * 微信登陆
     *
     * @param activity           activity
     * @param loadingMessageRes  提示语，first 为成功提示语，second 为失败提示语
     * @param responseObserver   自定义登陆响应回调
     * @param throwableConsumer  自定义登陆结果回调
     */
    public void loginWithWeixin(@Nonnull FragmentActivity activity, @Nullable Pair<String, String> loadingMessageRes, @Nullable ResponseObserver<GeneralResponse<LoginData>> responseObserver, @Nullable Callback2<GeneralResponse<LoginData>> throwableConsumer) {
        // WeChat uses the same map keys as QQ but builds its request with wechatRequest.
        loginSso(activity, SHARE_MEDIA.WEIXIN, SsoRequest.OPENID_KEY, SsoRequest.ACCESS_TOKEN_KEY, wechatRequest, loadingMessageRes, responseObserver, throwableConsumer);
    }

    /**
     * 微博登陆
     *
     * @param activity           activity
     * @param loadingMessageRes  提示语，first 为成功提示语，second 为失败提示语
     * @param responseObserver   自定义登陆响应回调
     * @param throwableConsumer  自定义登陆结果回调
     */
    public void loginWithSina(@Nonnull FragmentActivity activity, @Nullable Pair<String, String> loadingMessageRes, @Nullable ResponseObserver<GeneralResponse<LoginData>> responseObserver, @Nullable Callback2<GeneralResponse<LoginData>> throwableConsumer) {
        // Sina reads the id from the "uid" entry instead of "openid".
        loginSso(activity, SHARE_MEDIA.SINA, SsoRequest.UID_KEY, SsoRequest.ACCESS_TOKEN_KEY, sinaRequest, loadingMessageRes, responseObserver, throwableConsumer);
    }

    /**
     * 手机号码注册
     *
     * @param activity           activity
     * @param loadingMessageRes  提示语，first 为成功提示语，second 为失败提示语
     * @param responseObserver   自定义登陆响应回调
     * @param throwableConsumer  自定义登陆结果回调
     */
    public void registerWithMobile(LoginViewModel viewModel, @Nonnull Activity activity, @Nonnull String mobile, @Nonnull String code, @Nonnull String password, @Nonnull String nickname, @Nonnull String sex, int country, @Nullable Pair<String, String> loadingMessageRes, @Nullable ResponseObserver<GeneralResponse<LoginData>> responseObserver, @Nullable Callback2<GeneralResponse<LoginData>> throwableConsumer) {
        // The "MOBILE" tag picks the mobile carrier in trackLogin and is the provider name passed
        // to MobclickAgent.onProfileSignIn.
        subscribeLogin(viewModel.registerByMobileRequest(mobile, code, password, nickname, sex, country), "MOBILE", activity, loadingMessageRes, responseObserver, throwableConsumer);
    }

    /**
     * 使用一键登陆
     */
    public void loginWithXyMobile(LoginViewModel viewModel, @Nonnull Activity activity, @Nonnull String token, @Nonnull String accessCode, @Nullable Pair<String, String> loadingMessageRes, @Nullable ResponseObserver<GeneralResponse<LoginData>> responseObserver, @Nullable Callback2<GeneralResponse<LoginData>> throwableConsumer) {
        // The "XYMOBILE" tag maps to the one_button_login carrier in trackLogin.
        subscribeLogin(viewModel.quickLoginRequest(token, accessCode), "XYMOBILE", activity, loadingMessageRes, responseObserver, throwableConsumer);
    }

    /**
     * 手机登录
     *
     * @param loadingMessageRes  提示语，first 为成功提示语，second 为失败提示语
     * @param responseObserver   自定义登陆响应回调
     * @param throwableConsumer  自定义登陆结果回调
     */
    public void loginWithMobile(LoginViewModel viewModel, @Nonnull Activity activity, @Nonnull String mobile, @Nonnull String code, @Nonnull String password, @Nullable Pair<String, String> loadingMessageRes, @Nullable ResponseObserver<GeneralResponse<LoginData>> responseObserver, @Nullable Callback2<GeneralResponse<LoginData>> throwableConsumer) {
        // Shares the "MOBILE" tag with registration, so analytics cannot tell the two apart.
        subscribeLogin(viewModel.loginByMobileRequest(mobile, code, password), "MOBILE", activity, loadingMessageRes, responseObserver, throwableConsumer);
    }

    /**
     * 帐号登陆
     *
     * @param loadingMessageRes  提示语，first 为成功提示语，second 为失败提示语
     * @param responseObserver   自定义登陆响应回调
     * @param throwableConsumer  自定义登陆结果回调
     */
    public void loginWithAccount(LoginViewModel viewModel, @Nonnull Activity activity, @Nonnull String account, @Nonnull String password, @Nonnull String geetest_challenge, @Nonnull String geetest_validate, @Nonnull String geetest_seccode, @Nonnull String extra, @Nullable Pair<String, String> loadingMessageRes, @Nullable ResponseObserver<GeneralResponse<LoginData>> responseObserver, @Nullable Callback2<GeneralResponse<LoginData>> throwableConsumer) {
        // The "ACCOUNT" tag maps to the password carrier; the geetest values are passed to the
        // view model unchanged.
        subscribeLogin(viewModel.loginByPasswordRequest(account, password, geetest_challenge, geetest_validate, geetest_seccode, extra), "ACCOUNT", activity, loadingMessageRes, responseObserver, throwableConsumer);
    }

    /**
     * Differs from the registration overload only in calling completeProfileRequest; both use the
     * "MOBILE" tag.
     */
    public void loginWithMobile(LoginViewModel viewModel, @Nonnull Activity activity, @Nonnull String mobile, @Nonnull String code, @Nonnull String password, @Nonnull String nickname, @Nonnull String sex, int country, @Nullable Pair<String, String> loadingMessageRes, @Nullable ResponseObserver<GeneralResponse<LoginData>> responseObserver, @Nullable Callback2<GeneralResponse<LoginData>> throwableConsumer) {
        subscribeLogin(viewModel.completeProfileRequest(mobile, code, password, nickname, sex, country), "MOBILE", activity, loadingMessageRes, responseObserver, throwableConsumer);
    }

    /**
     * 订阅登陆请求，未传入自定义回调时使用默认的登陆响应处理
     */
    private void subscribeLogin(@Nonnull Observable<GeneralResponse<LoginData>> request, @Nonnull String from, @Nonnull Activity activity, @Nullable Pair<String, String> loadingMessageRes, @Nullable ResponseObserver<GeneralResponse<LoginData>> responseObserver, @Nullable Callback2<GeneralResponse<LoginData>> throwableConsumer) {
        // Callbacks are registered before subscribing, so they exist by the time any response is
        // delivered. The index is -1 when both loadingMessageRes and throwableConsumer are null.
        int index = LoginResponseObserver.registerCallbacks(loadingMessageRes, throwableConsumer);
        // A custom responseObserver replaces LoginResponseObserver entirely, so the default
        // session save, binding check, analytics and registered callbacks do not run for that
        // request.
        request.subscribe(responseObserver == null ? new LoginResponseObserver(activity, from, index) : responseObserver);
    }

    /**
     * 处理三方登录逻辑
     *
     * @param socialMedia        三方，有QQ或微信或微博
     * @param loadingMessageRes  提示语，first 为成功提示语，second 为失败提示语
     * @param ssoSupplier        Sso应该执行登陆请求
     * @param responseObserver   自定义登陆响应回调
     * @param throwableConsumer  自定义登陆结果回调
     */
    private void loginSso(@Nonnull FragmentActivity activity, @Nonnull SHARE_MEDIA socialMedia, @Nonnull String uid, @Nonnull String token, @Nonnull SsoRequest.LoginRequestFn ssoSupplier, @Nullable Pair<String, String> loadingMessageRes, @Nullable ResponseObserver<GeneralResponse<LoginData>> responseObserver, @Nullable Callback2<GeneralResponse<LoginData>> throwableConsumer) {
        // Bundles the platform, the two map keys and the request builder so SsoAuthListener can
        // build the server call once auth completes.
        final SsoRequest request = new SsoRequest(socialMedia, uid, token, ssoSupplier);
        // Despite its name this is the callback index from registerCallbacks, used later to find
        // the messages and callback of this attempt.
        final int loginUuid = LoginResponseObserver.registerCallbacks(loadingMessageRes, throwableConsumer);
        final UMAuthListener authListener = new SsoAuthListener(activity, request, responseObserver, loginUuid);

        LogUtil.tagObject(LOG_TAG, "loginSso");


        // 实现登陆
        boolean succeed = true;
        // A null API gets a toast and an early return; no LoadingEvent is posted on this path.
        UMShareAPI ssoApi = getSsoApi();
        if (ssoApi == null) {
            LogUtil.tagVerbose(LOG_TAG, ", null == ssoApi ...");
            ToastUtil.show(activity.getApplicationContext(), R.string.sso_exception);
            return;
        } else {
            try {
                // shareApi is the same object getSsoApi just returned. The auth result arrives
                // asynchronously in authListener, which is why the host must forward
                // onActivityResult to this class.
                shareApi.getPlatformInfo(activity, socialMedia, authListener);
            } catch (Throwable throwable) {
                LogUtil.tagException(LOG_TAG, throwable);
                // Marks a synchronous failure so the toast and loading reset below run; the log
                // text names deleteOauth although getPlatformInfo is the call made here.
                succeed = false;

                String message = "LoginUtil $ loginSso() $ mSsoApi.deleteOauth() ";
                CrashLogger.getInstance().logEventWithThrowable(9004, "Sso登陆", message, throwable);
            }
        }

        // Only synchronous failures reach this block; asynchronous ones are handled in
        // SsoAuthListener.onError and onCancel.
        if (!succeed) {
            ToastUtil.show(activity.getApplicationContext(), R.string.sso_exception);

            EventBus.getDefault().post(new LoadingEvent(false));
        }
    }

    /**
     * Immutable pairing of a platform with the map keys for its user id and token and the function
     * that turns the auth map into a server login.
     */
    private static final class SsoRequest {
        /**
         * Keys looked up in the auth result map: QQ and WeChat use "openid", Sina uses "uid", and
         * all three use "access_token".
         */
        private static final String OPENID_KEY    = "openid";
        private static final String UID_KEY       = "uid";
        private static final String ACCESS_TOKEN_KEY = "access_token";

        private final SHARE_MEDIA     media;
        private final String userKey;
        private final String passKey;
        private final LoginRequestFn requestFn;

        private SsoRequest(@Nonnull SHARE_MEDIA media, @Nonnull String userKey, @Nonnull String passKey, @Nonnull LoginRequestFn requestFn) {
            this.media     = media;
            this.userKey   = userKey;
            this.passKey   = passKey;
            this.requestFn = requestFn;
        }

        /**
         * Implementations return null when the map lacks a non-empty id or token; callers must
         * check for null before subscribing.
         */
        private interface LoginRequestFn {
            Observable<GeneralResponse<LoginData>> createRequest(@Nonnull String userMapKey, @Nonnull String passMapKey, @Nonnull Map<String, String> dataMap);
        }
    }

    /**
     * Inner class so it can reach the enclosing LoginUtil; one instance is created per third-party
     * login attempt.
     */
    private final class SsoAuthListener implements UMAuthListener {
        private final String TAG = LOG_TAG + SsoAuthListener.class.getSimpleName();

        private final Activity activity;
        private final SsoRequest request;
        private final LoginResponseObserver observer;
        private final ResponseObserver<GeneralResponse<LoginData>> callback;
        private final int index;

        private SsoAuthListener(@Nonnull Activity activity, @Nonnull SsoRequest request, @Nullable ResponseObserver<GeneralResponse<LoginData>> callback, int index) {
            this.activity = activity;
            this.request  = request;
            this.callback = callback;
            this.index    = index;

            // The default observer is built up front; the platform's toString() becomes its from
            // tag, which trackLogin switches on and handleFailure logs.
            this.observer = new LoginResponseObserver(activity, request.media.toString(), index);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.tagWarn(TAG, "[onStart]" + this.activity.getPackageName());
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            LogUtil.tagWarn(TAG, ", [onComplete], type: " + share_media + ", i: " + i);

            // Ignores callbacks for a different platform without changing loading state.
            if (this.request.media != share_media) return;
            Observable<GeneralResponse<LoginData>> observable = this.request.requestFn.createRequest(request.userKey, request.passKey, map);
            // A null request gets an error toast and returns before LoadingEvent(true); the
            // registered messages and callback are not touched.
            if (observable == null) {
                LogUtil.tagVerbose(TAG, ", [onComplete], null == request ...");
                ToastUtil.showError(BaseApplication.getContext(), R.string.sso_exception);
                return;
            } else
                observable.subscribe(this.callback == null ? this.observer : this.callback);

            // The loading indicator is shown only after the server login has been subscribed.
            EventBus.getDefault().post(new LoadingEvent(true));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            LogUtil.tagVerbose(TAG, ", [onError], type: " + share_media + ", i: " + i + ", throwable" + throwable);

            String message = "type = " + share_media + ", i= " + i;
            // Reports event 9005 with the platform and code before handling the failure.
            CrashLogger.getInstance().logEventWithThrowable(9005, "友盟认证监听", "LoginUtil $ AuthListener.class $ onError() { " + message + " }", throwable);

            // Uses the index registered in loginSso, so the failure message comes from
            // loadingMessageRes.second when it is set and the caller's callback gets onFailure.
            LoginResponseObserver.handleFailure(share_media.toString(), index, throwable);

            EventBus.getDefault().post(new LoadingEvent(false));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LogUtil.tagWarn(TAG, ", [onCancel], type: " + share_media + ", i: " + i);

            EventBus.getDefault().post(new LoadingEvent(false));
        }
    }

    /**
     * Default response handler for every login flow. Its static SparseArrays are shared by all
     * attempts and keyed by the index from registerCallbacks, so the instance fields from and
     * index are all it needs to find a request's extras.
     */
    public static final class LoginResponseObserver extends ResponseObserver<GeneralResponse<LoginData>> {
        /**
         * Returned when an attempt has no messages or callback; lookups at -1 then find nothing.
         */
        private  static final int                                                   NO_INDEX         = -1 ;
        /**
         * Yields 0, 1, 2 and so on, so each registered attempt gets its own key for the whole
         * process run.
         */
        private  static final AtomicInteger                                         indexCounter     = new AtomicInteger(0);
        /**
         * Caller callbacks, removed after onSuccess or onFailure has been delivered through
         * SafeCallback.
         */
        private  static final SparseArray<Callback2<GeneralResponse<LoginData>>> callbacks      = new SparseArray<>();
        /**
         * Pairs of success (first) and failure (second) messages, removed once a message has been
         * chosen.
         */
        private  static final SparseArray<Pair<String, String>>                     pairs            = new SparseArray<>();
        /**
         * BindMobileChecker per index, written in onSuccess and scanned by requestCode in
         * handleActivityResult.
         */
        private  static final SparseArray<BindMobileChecker>              pendingLogins    = new SparseArray<>();

        /**
         * 保存用户信息至缓存
         */
        private static void saveSession(GeneralResponse<LoginData> response) {
            // 保存用户登录数据
            UserInfoCache.onLogin(response.data);
        }

        /**
         * Picks the failure text: pair.second when non-empty, else login_exception. For example, a
         * pair ("Welcome", "Retry") gives "Retry", while a null pair or an empty second gives
         * login_exception. The message is shown through ErrorHandler, then the pair is dropped and
         * the callback is told and dropped.
         */
        private static void handleFailure(@Nonnull String from, int index, @Nullable Throwable throwable) {
            final Context context = BaseApplication.getContext();
            Pair<String, String> loadingMessagePair = pairs.get(index);
            String loadingMessage = loadingMessagePair != null ? loadingMessagePair.second : null;
            String failureMessage = context.getString(R.string.login_exception);
            if (!TextUtils.isEmpty(loadingMessage)) {
                failureMessage = loadingMessage;
            }
            Log.d(LOG_TAG, "onfailed   :" + from);
            ErrorHandler.handle(throwable, failureMessage);

            pairs.remove(index);
            new SafeCallback<>(callbacks.get(index)).onFailure(throwable);
            callbacks.remove(index);
        }

        @Override
        public void onFail(Throwable throwable) {
            // Reports event 9006, runs the shared failure handling for this index, then hides
            // loading.
            LogUtil.tagVerbose(LOG_TAG, ", [onThrowable], from: " + from + ", index: " + index + ", throwable: " + throwable);

            String message = "from = " + from + ", index= " + index;
            CrashLogger.getInstance().logEventWithThrowable(9006, "登陆响应", "LoginUtil $ LoginResponseObserver.class $ onFail() { " + message + " }", throwable);

            handleFailure(from, index, throwable);

            EventBus.getDefault().post(new LoadingEvent(false));
        }

        @Override
        public boolean onAssert(@NonNull GeneralResponse<LoginData> response) {
            // Code 2008 is intercepted: the method returns true without calling super.onAssert,
            // even when data or userInfo is null and no dialog is shown. Every other code goes to
            // the parent check.
            if (2008 == response.code) {
                if (null != response.data && null != response.data.userInfo) {
                    // After a 400 ms delay, shows the account dialog on the observer's activity
                    // with the user's nickname, uid and drawdownTime.
                    ThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showAccountDeleteDialog(activity, response.data.userInfo.nickname, response.data.userInfo.uid + "",
                                    response.data.userInfo.drawdownTime, new DialogHelper.ConfirmListener() {
                                        @Override
                                        public void onButtonClick(View view) {

                                            // The negative button only hides loading; the OK
                                            // button calls recoverUserLogin with the uid as a
                                            // string and observes on the main thread.
                                            if (view.getId() == R.id.btn_neg) {
                                                EventBus.getDefault().post(new LoadingEvent(false));
                                            } else if (view.getId() == R.id.btn_ok) {
                                                //点击了确定按钮
                                                //请求恢复登录接口
                                                ApiFactory.create(ApiServiceSY.class).recoverUserLogin(response.data.userInfo.uid + "")
                                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                        .subscribe(new ResponseObserver<GeneralResponse<LoginData>>() {
                                                            @Override
                                                            public void onFail(Throwable throwable) {
                                                                super.onFail(throwable);
                                                                // The base failure handling runs first, then the
                                                                // throwable's message is toasted.
                                                                ToastUtil.show(throwable.getMessage());
                                                            }

                                                            @Override
                                                            public void onSuccess(@NonNull GeneralResponse<LoginData> result) {
                                                                // Sends the recovered login through the outer
                                                                // observer's onSuccess, so it gets the same
                                                                // credential save, binding check, callbacks and
                                                                // analytics as a normal login.
                                                                LoginResponseObserver.this.onSuccess(result);
                                                            }
                                                        });

                                            }
                                        }
                                    });
                        }
                    }, 400L);
                }
                return true;
            }
            return super.onAssert(response);
        }

        @Override
        public void onSuccess(@NonNull GeneralResponse<LoginData> response) {
            // Order matters here. Credentials are saved before the binding check, so they already
            // exist while the binding page is open and can be cleared by handleLoginFailure if
            // binding fails.
            ApiMigrater.checkResponse(response);

            LogUtil.tagWarn(LOG_TAG, ", [onResponse], from: " + from + ", index: " + index + ", ok ...");

            saveToken(response);

            BindMobileChecker pendingLogin = new BindMobileChecker(from, activity, response);
            // Stored under this attempt's index so handleActivityResult can finish the login
            // later; attempts without registered extras all share key -1 and overwrite one
            // another.
            pendingLogins.put(index, pendingLogin);
            // True completes the login now; false means a binding page was opened, or could not
            // be, and completion waits for handleActivityResult.
            if (pendingLogin.shouldProceed()) {
                saveSession(response);
                onLoginSucceeded(from, index, response);
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", response.data.uid);

            // 新用户注册时发送注册事件
            if (!TextUtils.isEmpty(response.data.newUser)
                    && "1".equals(response.data.newUser)) {
                MobclickAgent.onEvent(activity, "__register", params);
                Tracking.setRegisterWithAccountID(response.data.uid);
            }

            // 关闭Loading
            EventBus.getDefault().post(new LoadingEvent(false));
            // Loading is hidden and a TextHolder carrying the from tag is posted whether or not
            // shouldProceed finished the login.
            EventBus.getDefault().post(new TextHolder(this.from));
        }

        /**
         * 缓存用户token
         * @param response response
         */
        private static void saveToken(GeneralResponse<LoginData> response) {
            // 保存用户登录数据
            UserInfoCache.saveLoginCredentials(response.data);
        }

        /**
         * Used only by handleLoginFailure to undo the credentials that onSuccess saved before the
         * binding check.
         */
        private static void logout() {
            UserInfoCache.logout();
        }

        /**
         * Starts the follow-on services first, then picks the success text: pair.first when a pair
         * exists, otherwise login_success in debug builds and nothing in others. A pair whose
         * first is null therefore shows no toast even in debug. The pair and callback are then
         * removed after the callback gets onSuccess.
         */
        private static void onLoginSucceeded(@Nonnull String from, int index, @Nonnull GeneralResponse<LoginData> response) {
            onLogined(from, response);

            Log.d(LOG_TAG, "onSucceeded   :" + from);
            final Context context = BaseApplication.getContext();
            Pair<String, String> loadingMessagePair = pairs.get(index);
            String succeedMessage = loadingMessagePair != null ? loadingMessagePair.first : DebugConfig.isDebug() ? context.getString(R.string.login_success) : null;
            if (!TextUtils.isEmpty(succeedMessage)) {
                ToastUtil.show(context, succeedMessage);
            }
            pairs.remove(index);
            new SafeCallback<>(callbacks.get(index)).onSuccess(response);
            callbacks.remove(index);
        }

        private final String from;
        private final int index;

        /**
         * Clears the saved credentials before the shared failure handling, so a rejected binding
         * leaves no usable session.
         */
        private static void handleLoginFailure(String from, int index, Throwable throwable) {
            logout();
            handleFailure(from, index, throwable);
        }

        /**
         * Same steps that onSuccess runs when shouldProceed returns true, used once the binding
         * page reports back.
         */
        private static void handleLoginSuccess(String from, int index, GeneralResponse<LoginData> response) {
            saveSession(response);
            onLoginSucceeded(from, index, response);
        }

        /**
         * Used by the onAssert dialog and handed to BindMobileChecker, which keeps only a weak
         * reference.
         */
        final Activity activity;

        /**
         * Private, so instances are created only inside LoginUtil, by subscribeLogin and
         * SsoAuthListener.
         */
        private LoginResponseObserver(@Nonnull Activity activity, @Nonnull String from, int index) {
            this.activity = activity;
            this.from  = from;
            this.index = index;
        }

        /**
         * Starts the socket and NIM login, records the login with Tracking and MobclickAgent, then
         * sends the analytics event. response.data.userInfo must be non-null here; otherwise this
         * throws before any toast or callback runs.
         */
        private static void onLogined(@Nonnull String from, @Nonnull GeneralResponse<LoginData> response) {
            LogUtil.tagWarn(LOG_TAG, ", [onLogined] ...");

            SocketManager.getInstance().start();
            NimLoginManager.getInstance().requestLogin();

            Tracking.setLoginSuccessBusiness(response.data.userInfo.uid + "");

            // 友盟用户统计
            try {
                // A throw from the profile sign-in is logged and swallowed so trackLogin still
                // runs.
                MobclickAgent.onProfileSignIn(from, Integer.toString(response.data.userInfo.uid));
            } catch (Throwable throwable) {
                LogUtil.tagException(LOG_TAG, throwable);
            }

            // The stored login_uuid is passed to trackLogin, which copies it onto the event for
            // every tag it recognises.
            String loginUUID = PrefsUtil.getDefault().getString("login_uuid");
            trackLogin(from, loginUUID, response);
        }

        /**
         * Allocates an index only when there is something to store. With both arguments null the
         * result is -1; the first attempt that has a pair gets 0 and the next gets 1. append suits
         * these steadily rising keys.
         */
        private static int registerCallbacks(@Nullable Pair<String, String> loadingMessageRes, @Nullable Callback2<GeneralResponse<LoginData>> throwableConsumer) {
            int index = NO_INDEX;
            if (loadingMessageRes != null || throwableConsumer != null) {
                index = indexCounter.getAndIncrement();

                if (loadingMessageRes != null)
                    pairs.append(index, loadingMessageRes);

                if (throwableConsumer != null)
                    callbacks.append(index, throwableConsumer);
            }
            return index;
        }

        /**
         * Finds the pending login whose requestCode matches and handles only that one before
         * returning. If bindSwitch is false or the user was already bound, nothing is done,
         * because onSuccess already finished it. A skippable bind succeeds whatever the result
         * code is; otherwise RESULT_OK succeeds and any other code logs out and fails.
         */
        private static void handleActivityResult(int requestCode, int resultCode, Intent data) {
            for (int i = 0; i < pendingLogins.size(); i++) {
                int key = pendingLogins.keyAt(i);
                BindMobileChecker pendingLogin = pendingLogins.valueAt(i);
                if (requestCode != pendingLogin.requestCode)
                    continue;
                if (!pendingLogin.bindSwitch)
                    return;
                if (pendingLogin.loggedIn)
                    return;
                if (pendingLogin.skipSwitch) {
                    handleLoginSuccess(pendingLogin.from, key, pendingLogin.response);
                    return;
                }

                // Failure text used only when the binding page does not return RESULT_OK.
                ApiException failure = new ApiException(BaseApplication.getContext().getString(R.string.login_fail_mobile));

                if (Activity.RESULT_OK == resultCode) {
                    handleLoginSuccess(pendingLogin.from, key, pendingLogin.response);
                } else {
                    handleLoginFailure(pendingLogin.from, key, failure);
                }
            }
        }

        /**
         * 登录埋点
         *
         * @param loginType     登陆方式
         * @param loginResponse 登陆响应
         */
        private static void trackLogin(String loginType, String uuid, GeneralResponse<LoginData> loginResponse) {
            // Builds one success event with fixed page fields and the response summary as extra;
            // getData() must be non-null. The switch sets carrier, verify and uuid per from tag.
            // For example, "MOBILE" gives mobile and "18000_013", the same verify value as
            // "ACCOUNT". An unmatched tag still sends the event without those three fields.
            String extra = "{code=" + loginResponse.code + ", message='" + loginResponse.message + ", data='" + loginResponse.getData().toString() + "}";
            LogEventModel logEventModel = new LogEventModel();
            logEventModel.type = "s";
            logEventModel.evid = 18000;
            logEventModel.evname = "user_analysis";
            logEventModel.new_flag = 1;
            logEventModel.extra = extra;
            logEventModel.block = "login_page";
            logEventModel.zone = "login_page";
            logEventModel.action = "success";
            switch (loginType) {
                case "QQ":
                    logEventModel.carrier = "qq";
                    logEventModel.verify = "18000_007";
                    logEventModel.uuid = uuid;
                    break;
                case "SINA":
                    logEventModel.carrier = "weibo";
                    logEventModel.verify = "18000_005";
                    logEventModel.uuid = uuid;
                    break;
                case "WEIXIN":
                    logEventModel.carrier = "weixin";
                    logEventModel.verify = "18000_003";
                    logEventModel.uuid = uuid;
                    break;
                case "ACCOUNT":
                    logEventModel.carrier = "password";
                    logEventModel.verify = "18000_013";
                    logEventModel.uuid = uuid;
                    break;
                case "MOBILE":
                    logEventModel.carrier = "mobile";
                    logEventModel.verify = "18000_013";
                    logEventModel.uuid = uuid;
                    break;
                case "XYMOBILE":
                    logEventModel.carrier = "one_button_login";
                    logEventModel.verify = "18000_011";
                    logEventModel.uuid = uuid;
                    break;
            }
            Analytics.getInstance().trackEvent(logEventModel);
        }

        /**
         * Snapshot taken at login success that decides whether the login can finish now or must
         * first go through the binding page.
         */
        public static class BindMobileChecker {
            private static final String TAG = LOG_TAG + BindMobileChecker.class.getSimpleName();
            private static final String DIRTY_TAG = TAG + "_Dirty";

            private final String from;
            /**
             * Weak, so a checker held in pendingLogins does not keep a finished activity alive.
             */
            private final WeakReference<Activity> activityRef;
            private final GeneralResponse<LoginData> response;

            private final boolean loggedIn;
            private final boolean bindSwitch;

            private final boolean skipSwitch;
            private final int requestCode;
            private final String dirtyKey;

            private BindMobileChecker(@Nonnull String from, @Nonnull Activity activity, @Nonnull GeneralResponse<LoginData> response) {
                this.from = from;
                this.activityRef = new WeakReference<>(activity);
                this.response = response;

                // A user already bound by hasAuth1 skips the binding page entirely.
                loggedIn   = UserInfoCache.hasAuth1(response.data.userInfo);
                bindSwitch = response.data.bindSwitch;

                skipSwitch = response.data.skipSwitch;
                // Unique code used to start the binding page and to match its result in
                // handleActivityResult.
                requestCode = RequestCodeGenerator.next();
                // Per-user preference key; for uid 42 it is "eBindMobileChecker_Dirty_42".
                dirtyKey = DIRTY_TAG + "_" + response.data.userInfo.uid;
            }

            /**
             * Checks run in order. Example: bindSwitch true, loggedIn false, skipSwitch true and
             * the dirty flag unset opens the page in mode 1, sets the flag and returns false. The
             * next login of the same uid then returns true at the skip check.
             */
            private boolean shouldProceed() {
                if (!bindSwitch) return true; // 无绑定配置
                if (loggedIn)    return true; // 已经绑定校验
                if (skipSwitch && PrefsUtil.get("com.dravavik.live.mintv").getBoolean(dirtyKey, false)) return true; // 弱绑定，进入过绑定页就跳过

                // 跳转绑定手机页
                Activity activity = activityRef != null ? activityRef.get() : null;
                // Returns false without opening the page, so the login stays pending with nothing
                // on screen to resolve it.
                if (activity == null) return false;
                if (isActivityDestroyed()) return false; // 页面已经消亡

                Activity targetActivity = activity;
                // Navigation runs on the UI thread with mode 1 when binding can be skipped and 2
                // when it cannot. The dirty flag is written only after navigation is requested
                // inside the runnable.
                activity.runOnUiThread(() -> {
                    int mode = skipSwitch ? 1 : 2;
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/verify_mobile")
                            .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                            .withInt("VerifyMobileActivity:KEY_MODE", mode)
                            .withString("VerifyMobileActivity:KEY_TITLE", targetActivity.getString(R.string.bind_mobile))
                            .navigation(targetActivity, requestCode);
                    PrefsUtil.get("com.dravavik.live.mintv").putBoolean(dirtyKey, true);
                });
                return false;
            }

            /**
             * 判断Activity是否Destroy
             *
             * @return true:已经销毁, false:没有销毁
             */
            private boolean isActivityDestroyed() {
                // A cleared reference counts as destroyed; finishing or destroyed activities also
                // count and each is reported as event 9003.
                Activity activity = activityRef != null ? activityRef.get() : null;

                if (null == activity) return true;

                if (activity.isFinishing()) {
                    LogUtil.tagVerbose(TAG, ", activity is destroyed ...");
                    CrashLogger.getInstance().logEvent(9003, "ActivityDestroyed", "LoginUtil $ isActivityDestroyed() { activity.isFinishing() }");
                    return true;
                }

                // isDestroyed exists only from JELLY_BEAN_MR1, so the call is guarded by the SDK
                // version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    LogUtil.tagVerbose(TAG, ", activity is destroyed ...");
                    CrashLogger.getInstance().logEvent(9003, "ActivityDestroyed", "LoginUtil $ isActivityDestroyed() { activity.isDestroyed() }");
                    return true;
                }

                if ((activity instanceof BaseActivity) && activity.isDestroyed()) {
                    LogUtil.tagVerbose(TAG, ", activity is destroyed ...");
                    CrashLogger.getInstance().logEvent(9003, "ActivityDestroyed", "LoginUtil $ isActivityDestroyed() { ((BaseActivity) activity).isDestroy() }");
                    return true;
                }

                return false;
            }
        }
    }
}
