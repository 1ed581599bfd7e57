/*
 * Runs the same registration steps as MobileRegisterPresenter: view requests are posted as handler
 * messages and dispatched to nickname check, SMS sending, phone registration, token registration
 * and avatar upload. It adds an account-and-password login, started by requestLogin. Both
 * registerWithMobile and loginWithCredentials treat reply code 2007 as the step that stores
 * registerToken and hands the response to the view, but only the phone path reports the
 * registration to Umeng and Tracking. Code 2008 has no special case here.
 */
package com.cydezo.module.login.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.model2.TextHolder;
import com.cydezo.biz.strategy.upload.AvatarUploader;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.sso.LoginUtil;
import com.cydezo.module.login.sso.Callback2;
import com.cydezo.module.login.model.UploadTokenData;
import com.cydezo.module.login.view.LoginView;
import com.cydezo.module.login.view.RegisterView;
import com.cydezo.module.login.widget.LoadingDialog;
import com.reyun.tracking.sdk.Tracking;
import com.dravavik.live.mintv.model.LoginData;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.query.QueryStringBuilder;
import tv.fennevel.api.migration.ApiMigrater;

public class RegisterPresenter extends BasePresenter<RegisterView> implements LoginView {
    /**
     * Raw dp offsets until stopTimingDimens converts them to pixels.
     */
    public int marginTop = -60;
    public int marginBottom = -60;
    private LoginViewModel loginViewModel;
    private String defaultErrorMessage = "未知错误";
    /**
     * Number of earlier SMS sends, passed to sendAuthCode and then raised by one.
     */
    private int smsSendCount = 0;
    private LoadingDialog loadingDialog;
    /**
     * Written by the code 2007 branch of either registerWithMobile or loginWithCredentials,
     * whichever reply arrives last, and read by registerWithToken.
     */
    private String registerToken;
    private String captchaSign;
    private JSONObject captchaResult;
    /**
     * Filled by requestLogin and read later, when MSG_LOGIN is handled.
     */
    private String loginAccount, loginPassword, loginSmsCode;
    private File avatarFile;

    /**
     * Handler message codes; only codes with a case in handleMessage do anything.
     */
    private static final int MSG_SHOW_ERROR = 0x4001;
    private static final int MSG_REGISTER = 0x5000;
    private static final int MSG_SEND_SMS = 0x5001;
    private static final int MSG_REGISTER_WITH_TOKEN = 0x5005;
    private static final int MSG_UPLOAD_AVATAR = 0x5006;
    private static final int MSG_LOGIN = 0x5008;
    private static final int MSG_RESERVED_X = 0x5003;
    private static final int MSG_RESERVED_Y = 0x5004;
    private static final int MSG_RESERVED_B = 0x5007;

    private UploadTokenData uploadTokenData;
    private String source = "";

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public Context getContext() {
        return view.getActivity();
    }

    public void stopTimingDimens() {
        // Converts in place, so it should run once; a second call would scale values that are
        // already pixels.
        marginTop = DimenUtil.dp2px(marginTop);
        marginBottom = DimenUtil.dp2px(marginBottom);
    }

    /**
     * Verifies the nickname with the server. Code 200 starts the countdown, and otherwise the
     * first error.nick message or a fixed message is shown.
     */
    public void checkNickName() {
        //这里的接口使用decode
        String name = "";
        try {
            // A decoding failure leaves name empty, and the check is still sent.
            name = URLDecoder.decode(view.getName(), "UTF-8");
        } catch (Exception e) {

        }

        String url = new QueryStringBuilder().add("nick", name).build();
        new ApiMigrater(view).addDisposable(ApiFactory.create(ApiServiceSY.class).checkNickname(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            String string = responseBody.string();
                            JSONObject jsonObject = new JSONObject(string);
                            int code = jsonObject.optInt("code");
                            //验证正确
                            if (code == 200) {
                                view.startCountdown();
                            } else {//验证错误
                                String error = jsonObject.optString("error");//返回的错误
                                //错误不为空
                                if (!error.isEmpty()) {
                                    // Parses error as JSON and then nick as an array; for example,
                                    // {"nick":["taken"]} shows "taken", while a missing key or an
                                    // empty array shows the parse-failure text.
                                    JSONObject errorObject = new JSONObject(error);
                                    //解析错误
                                    JSONArray nick = new JSONArray(errorObject.getString("nick"));
                                    String s = nick.getString(0);
                                    view.showMessage(s);
                                } else {
                                    view.showMessage("数据异常");
                                }
                            }
                        } catch (Exception e) {
                            //数据解析异常
                            view.showMessage("数据解析异常");
                        }
                    }

                }, e -> {
                    view.showMessage("请求失败");
                }));
    }

    /**
     * 手机号注册
     */
    public void requestRegister() {
        // Posts MSG_REGISTER; the request itself starts from handleMessage.
        getHandler().sendEmptyMessage(MSG_REGISTER);
    }

    /**
     * 用Token注册.
     */
    public void requestRegisterWithToken() {
        getHandler().sendEmptyMessage(MSG_REGISTER_WITH_TOKEN);
    }

    @Override
    public void loadData(Bundle extras) {
        // Must run before setLoadingDialogVisible or onActivityResult, which use this dialog
        // without a null check.
        loadingDialog = new LoadingDialog(view.getActivity());
        sendBroadcast("BROAD_ACTION_CHANGE_PHOTO");
        sendBroadcast("BROAD_ACTION_GT_CLOSE_DIALOG_LOADING");
        startListening();
    }

    @Override
    public void stopTiming() {
        super.stopTiming();
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public void onLoginCancel() {
        // A cancelled login is turned into the generic default error.
        getHandler().sendEmptyMessage(MSG_SHOW_ERROR);
    }

    public void setViewModel(LoginViewModel loginViewModel) {
        // Required before any SMS, register or login request.
        this.loginViewModel = loginViewModel;
    }

    /**
     * 使用token注册
     */
    private void registerWithToken() {
        // A non-empty source gets the "a:" prefix in the field itself before it is sent.
        if (!TextUtils.isEmpty(source)) {
            source = "a:" + source;
        }
        Pair<String, String> errorMsg = Pair.create("", getContext().getString(R.string.register_exception));
        // Uses registerToken from the last code 2007 reply; only success changes the screen, by
        // finishing it.
        LoginUtil.getInstance().registerWithMobile(loginViewModel, getActivity(), registerToken, view.getMobile(), view.getPassword(), source,
                view.getName(), view.getCountdownSeconds(), errorMsg, null, new Callback2<GeneralResponse<LoginData>>() {
                    @Override
                    public void onFailure(@Nullable Throwable t) {
                    }

                    @Override
                    public void onSuccess(@Nonnull GeneralResponse<LoginData> response) {
                        view.finishView();
                    }
                });
    }

    @Override
    public void handleMessage(Message msg) {


        // Each message triggers one step, and repeated messages repeat that step.
        switch (msg.what) {
            case MSG_SHOW_ERROR:
                view.showError(defaultErrorMessage);
                break;
            case MSG_REGISTER:
                registerWithMobile();
                break;
            case MSG_SEND_SMS:
                view.submit();
                Context context = BaseApplication.getContext();
                String success = null;
                // The success text is set only in debug builds; in other builds null is passed and
                // the failure text is always supplied.
                if(DebugConfig.isDebug(view.getActivity())) {
                    success = context.getString(R.string.sms_code_send_success);
                }
                String fail = context.getString(R.string.sms_code_send_fail);
                loginViewModel.sendAuthCode(view.getMobile(), "", "", "", captchaSign, smsSendCount, success, fail);
                // Incremented after sending, so the first request carries 0.
                smsSendCount++;
                break;
            case MSG_REGISTER_WITH_TOKEN:
                registerWithToken();
                break;
            case MSG_UPLOAD_AVATAR:
                // Gets an upload token, then uploads the file from the latest requestUploadAvatar.
                ApiFactory.create(ApiServiceSY.class).getUploadToken("and").subscribe(new ResponseObserver<GeneralResponse<UploadTokenData>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<UploadTokenData> data) {
                        ApiMigrater.checkResponse(data);
                        // The uploader URL is set globally, from the reply's domain if present and
                        // from a fixed default otherwise.
                        if (data.data != null && !TextUtils.isEmpty(data.data.uploadDomain)) {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl(data.data.uploadDomain);
                        } else {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl("http://upload.example");
                        }
                        // A missing token payload shows the generic error and stops before any
                        // upload.
                        if (data.data == null) {
                            getHandler().sendEmptyMessage(MSG_SHOW_ERROR);
                            return;
                        }
                        AvatarUploader.upload(getContext(), data.data.token, avatarFile, new com.chinanetcenter.wcs.android.listener.FileUploaderListener() {
                            @Override
                            public void onFailure(com.chinanetcenter.wcs.android.entity.OperationMessage status) {
                                String msg = "图片上传成功\n" + status;
                                String log = "onFailure 图片返回结果：" + status;
                                // An upload failure is shown to the user as the generic default
                                // error.
                                getHandler().sendEmptyMessage(MSG_SHOW_ERROR);
                            }

                            @Override
                            public void onSuccess(int code, JSONObject response) {
                                String msg = "图片上传成功\n" + code;
                                String log = "图片上传成功\n" + code;
                            }
                        });
                    }
                });
                break;
            case MSG_LOGIN:
                loginWithCredentials();
                break;
            default:
                break;
        }
    }

    public void setLoadingDialogVisible(boolean show) {
        loadingDialog.setVisible(show, new int[0]);
    }

    @Override
    public void onLoginData(JSONObject object, String sign) {
        captchaResult = object;
        captchaSign = sign;
        getHandler().sendEmptyMessage(MSG_SEND_SMS);
    }

    /**
     * All three values are stored before posting. A second call made before the message runs
     * replaces them, so both queued logins then use the newer values.
     */
    public void requestLogin(String loginAccount, String loginPassword, String loginSmsCode) {
        this.loginAccount = loginAccount;
        this.loginPassword = loginPassword;
        this.loginSmsCode = loginSmsCode;
        getHandler().sendEmptyMessage(MSG_LOGIN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadingDialog.onActivityResult(requestCode, resultCode, data);
    }

    public void requestUploadAvatar(File avatarFile) {
        this.avatarFile = avatarFile;
        getHandler().sendEmptyMessage(MSG_UPLOAD_AVATAR);
    }

    /**
     * 用账号密码登录
     */
    private void loginWithCredentials() {
        // Logs in with the stored password and account, passing empty strings for the other text
        // arguments; replies go through the observer below.
        LoginUtil.getInstance().loginWithAccount(loginViewModel, getActivity(), loginPassword, loginAccount, "", "", "", "", null, new ResponseObserver<GeneralResponse<LoginData>>() {
            @Override
            public void onFail(@Nullable Throwable t) {
                // Failures are reported with the register_exception text even though this is a
                // login.
                LoginUtil.onLoginThrowable(t, R.string.register_exception);
            }

            @Override
            public boolean onAssert(@NonNull GeneralResponse<LoginData> response) {
                // Code 2007 during login follows the register path: it stores the token, shows
                // loading and passes the response to the view.
                if (2007 == response.code) {
                    registerToken = response.data != null ? response.data.token : null;
                    view.showLoading();
                    view.onRegisterResult(response);
                    return true;
                }
                return super.onAssert(response);
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<LoginData> data) {
                // Success uses the login_success text and posts "phone", whereas phone
                // registration posts "register".
                LoginUtil.onLoginResponse(data, R.string.login_success);
                EventBus.getDefault().post(new TextHolder("phone"));
                view.finishView();
            }
        }, null);
    }

    /**
     * 直接根据手机号注册.
     */
    private void registerWithMobile() {
        // Sends the view's mobile and captcha with "1"; code 2007 is handled in onAssert and every
        // other code is left to the base check.
        LoginUtil.getInstance().loginWithMobile(loginViewModel, getActivity(), view.getMobile(), view.getCaptcha(), "1", null,
                new ResponseObserver<GeneralResponse<LoginData>>() {
                    @Override
                    public void onFail(@Nullable Throwable t) {
                        LoginUtil.onLoginThrowable(t, R.string.register_exception);
                    }

                    @Override
                    public boolean onAssert(@NonNull GeneralResponse<LoginData> response) {
                        // On code 2007 the token is kept first, then the registration is reported
                        // with the uid (empty when there is no user info), and the view gets the
                        // response last.
                        if (2007 == response.code) {
                            registerToken = response.data != null ? response.data.token : null;
                            view.showLoading();
                            Map<String, String> param = new HashMap<>();
                            String uid = "";
                            if (response.data != null && response.data.userInfo != null) {
                                uid = "" + response.data.userInfo.uid;
                            }
                            param.put("userid", uid);
                            MobclickAgent.onEvent(getActivity(), "__register", param);
                            Tracking.setRegisterWithAccountID(uid);
                            view.onRegisterResult(response);
                            return true;
                        }
                        return super.onAssert(response);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<LoginData> response) {
                        // Success reports the login, posts "register", records the uid (or an
                        // empty string) with Tracking, then closes the screen.
                        LoginUtil.onLoginResponse(response, R.string.login_success);
                        EventBus.getDefault().post(new TextHolder("register"));
                        Tracking.setLoginSuccessBusiness(response.data != null && response.data.userInfo != null
                                ? "" + response.data.userInfo.uid : "");
                        view.finishView();
                    }
                }, null);
    }

}
