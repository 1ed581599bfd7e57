/*
 * Drives the mobile-number registration screen of a RegisterView. View requests (register,
 * register with token, avatar upload) and callbacks (captcha result, login cancel) are posted as
 * handler messages, and handleMessage runs the matching step. A phone-plus-code request through
 * LoginUtil either finishes the screen or, for reply code 2007, keeps the returned token in
 * registerToken so a later requestRegisterWithToken can complete the account with the view's
 * password and name; code 2008 offers account recovery in a dialog. setViewModel and loadData must
 * run before the other requests, since the view model and the loading dialog are used without null
 * checks.
 */
package com.cydezo.module.login.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.model2.TextHolder;
import com.cydezo.biz.strategy.upload.AvatarUploader;
import com.cydezo.biz.widget.DialogHelper;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ToastUtil;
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

import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.query.QueryStringBuilder;
import tv.fennevel.api.migration.ApiMigrater;


public class MobileRegisterPresenter extends BasePresenter<RegisterView> implements LoginView {
    /**
     * These offsets start as raw dp values such as -60 and hold pixels only after stopTimingDimens
     * has run.
     */
    public int marginTop = -60;
    public int marginBottom = -60;
    private LoginViewModel loginViewModel;
    /**
     * Text shown for every MSG_SHOW_ERROR message, whether it comes from a cancelled login or from
     * a missing upload token.
     */
    private String defaultErrorMessage = "未知错误";
    /**
     * Passed to sendAuthCode as the number of earlier sends and then incremented, so the first
     * send passes 0 and the second passes 1, for as long as this presenter lives.
     */
    private int smsSendCount = 0;
    private LoadingDialog loadingDialog;
    /**
     * Set from a code 2007 reply in registerWithMobile and read by registerWithToken; it stays
     * null until that reply arrives, and it is also null when the reply has no data.
     */
    private String registerToken;
    /**
     * Sign from the latest onLoginData callback, forwarded with each SMS code request.
     */
    private String captchaSign;
    private JSONObject captchaResult;
    private File avatarFile;

    /**
     * Message codes for the handler; a code causes an action only if handleMessage has a case for
     * it.
     */
    private static final int MSG_SHOW_ERROR = 0x4001;
    private static final int MSG_REGISTER = 0x5000;
    private static final int MSG_SEND_SMS = 0x5001;
    private static final int MSG_REGISTER_WITH_TOKEN = 0x5005;
    private static final int MSG_UPLOAD_AVATAR = 0x5006;
    private static final int MSG_RESERVED_T = 0x5003;
    private static final int MSG_RESERVED_U = 0x5004;
    private static final int MSG_RESERVED_X = 0x5007;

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
        // The activity comes from the view, so the view must be attached whenever a string
        // resource or an upload context is read through this method.
        return view.getActivity();
    }

    /**
     * Converts both margins from dp to pixels in place, so -60 becomes dp2px(-60). A second call
     * would treat the stored pixels as dp and convert them again, so this should run once.
     */
    public void stopTimingDimens() {
        marginTop = DimenUtil.dp2px(marginTop);
        marginBottom = DimenUtil.dp2px(marginBottom);
    }

    /**
     * Checks the nickname typed in the view against the server. Code 200 starts the view's
     * countdown. Any other code shows the first message listed under error.nick. Parse and network
     * failures show fixed messages.
     */
    public void checkNickName() {
        //这里的接口使用decode
        String name = "";
        // If decoding throws, for example on a malformed % escape, name stays empty and the
        // request is sent with an empty nick.
        try {
            name = URLDecoder.decode(view.getName(), "UTF-8");
        } catch (Exception e) {

        }

        String url = new QueryStringBuilder().add("nick", name).build();
        // The subscription is handed to an ApiMigrater built from the view, and results are
        // observed on the main thread so the view calls below run there.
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
                                    // The error field is itself JSON text, and its nick entry is
                                    // parsed again as an array. For example, error
                                    // "{\"nick\":[\"taken\"]}" shows "taken", because getString
                                    // returns an array value as its text. A missing nick key or an
                                    // empty array throws, which leads to the parse-failure
                                    // message.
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
        // Only posts a message; registerWithMobile runs later, when handleMessage receives
        // MSG_REGISTER.
        getHandler().sendEmptyMessage(MSG_REGISTER);
    }

    /**
     * 用Token注册.
     */
    public void requestRegisterWithToken() {
        // Depends on registerToken from an earlier code 2007 reply; before that reply, a null
        // token is sent.
        getHandler().sendEmptyMessage(MSG_REGISTER_WITH_TOKEN);
    }

    @Override
    public void loadData(Bundle extras) {
        // Creates the dialog that setLoadingDialogVisible and onActivityResult use, so both of
        // those fail if they are called before loadData.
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
        // A cancelled login is shown as the generic default error, through the handler.
        getHandler().sendEmptyMessage(MSG_SHOW_ERROR);
    }

    /**
     * Must be set before any SMS or register request, because the view model is used without a
     * null check.
     */
    public void setViewModel(LoginViewModel loginViewModel) {
        this.loginViewModel = loginViewModel;
    }

    /**
     * 使用token注册
     */
    private void registerWithToken() {
        // The prefix is written back into the field, so a non-empty source such as "web" is sent
        // as "a:web".
        if (!TextUtils.isEmpty(source)) {
            source = "a:" + source;
        }
        // The first value of the pair is empty and the second is the register_exception text,
        // handed to LoginUtil along with the request.
        Pair<String, String> errorMsg = Pair.create("", getContext().getString(R.string.register_exception));
        // Sends registerToken with the mobile, password, source, name and countdown seconds read
        // from the view at this moment. onFailure is empty, so the screen changes only on success,
        // when it is finished.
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
        // Each message runs exactly one step, with no deduplication, so two quick taps post two
        // requests.
        switch (msg.what) {
            case MSG_SHOW_ERROR:
                view.showError(defaultErrorMessage);
                break;
            case MSG_REGISTER:
                registerWithMobile();
                break;
            case MSG_SEND_SMS:
                // The view is submitted before the code is requested. The success text is passed
                // only in debug builds (null otherwise), while the failure text is always passed.
                view.submit();
                Context context = BaseApplication.getContext();
                String success = null;
                if(DebugConfig.isDebug(view.getActivity())) {
                    success = context.getString(R.string.sms_code_send_success);
                }
                String fail = context.getString(R.string.sms_code_send_fail);
                loginViewModel.sendAuthCode(view.getMobile(), "", "", "", captchaSign, smsSendCount, success, fail);
                // Incremented after the call, so the value sent counts only the earlier sends.
                smsSendCount++;
                break;
            case MSG_REGISTER_WITH_TOKEN:
                registerWithToken();
                break;
            case MSG_UPLOAD_AVATAR:
                // Fetches an upload token for "and", then uploads avatarFile, which holds the file
                // given to the most recent requestUploadAvatar.
                ApiFactory.create(ApiServiceSY.class).getUploadToken("and").subscribe(new ResponseObserver<GeneralResponse<UploadTokenData>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<UploadTokenData> data) {
                        ApiMigrater.checkResponse(data);
                        // The reply's upload domain is set on the uploader globally. A fixed
                        // default URL is set instead when the data or the domain is missing, and
                        // this happens even when the step below then stops.
                        if (data.data != null && !TextUtils.isEmpty(data.data.uploadDomain)) {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl(data.data.uploadDomain);
                        } else {
                            com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl("http://upload.example");
                        }
                        // Without data there is no token, so the generic error is shown and no
                        // upload is attempted.
                        if (data.data == null) {
                            getHandler().sendEmptyMessage(MSG_SHOW_ERROR);
                            return;
                        }
                        AvatarUploader.upload(getContext(), data.data.token, avatarFile, new com.chinanetcenter.wcs.android.listener.FileUploaderListener() {
                            @Override
                            public void onFailure(com.chinanetcenter.wcs.android.entity.OperationMessage status) {
                                // Both upload outcomes are shown to the user, with the uploader's
                                // status or result code appended.
                                String msg = "图片上传失败\n" + status;
                                String log = "onFailure 图片返回结果：" + status;
                                view.showMessage(msg);
                            }

                            @Override
                            public void onSuccess(int code, JSONObject response) {
                                String msg = "图片上传成功\n" + code;
                                String log = "图片上传成功\n" + code;
                                view.showMessage(msg);
                            }
                        });
                    }
                });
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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadingDialog.onActivityResult(requestCode, resultCode, data);
    }

    public void requestUploadAvatar(File avatarFile) {
        this.avatarFile = avatarFile;
        getHandler().sendEmptyMessage(MSG_UPLOAD_AVATAR);
    }

    /**
     * 直接根据手机号注册.
     */
    private void registerWithMobile() {
        // Sends the view's mobile and captcha with "1". onAssert sees each reply first: it handles
        // codes 2007 and 2008 itself by returning true, and it leaves every other code to the base
        // ResponseObserver check.
        LoginUtil.getInstance().loginWithMobile(loginViewModel, getActivity(), view.getMobile(), view.getCaptcha(), "1", null,
                new ResponseObserver<GeneralResponse<LoginData>>() {
                    @Override
                    public void onFail(@Nullable Throwable t) {
                        // Reports the error with the register_exception text, then logs the
                        // failure event with the fixed extra "注册异常".
                        LoginUtil.onLoginThrowable(t, R.string.register_exception);
                        // The event fields match the success events below; only extra differs,
                        // holding either that failure text or the response text.
                        LogEventModel model = new LogEventModel();
                        model.type = "s";
                        model.evid = 18000;
                        model.evname = "user_analysis";
                        model.new_flag = 1;
                        model.block = "register_page";
                        model.zone = "middle";
                        model.carrier = "next";
                        model.action = "click";
                        model.verify = "18000_020";
                        model.extra = "注册异常";
                        Analytics.getInstance().trackEvent(model);
                    }

                    @Override
                    public boolean onAssert(@NonNull GeneralResponse<LoginData> response) {
                        int code = response.code;
                        String uid = "";
                        // Code 2007 keeps the returned token for registerWithToken, shows loading
                        // and passes the response to the view, which continues the flow.
                        if (2007 == code) {
                            registerToken = response.data != null ? response.data.token : null;
                            view.showLoading();
                            view.onRegisterResult(response);
                            Map<String, String> param = new HashMap<>();
                            if (response.data != null && response.data.userInfo != null) {
                                // The uid is empty when the reply has no user info; the same
                                // string goes to the Umeng "__register" event and to Tracking.
                                uid = "" + response.data.userInfo.uid;
                            }
                            param.put("userid", uid);
                            MobclickAgent.onEvent(getActivity(), "__register", param);
                            Tracking.setRegisterWithAccountID(uid);
                            LogEventModel model = new LogEventModel();
                            model.type = "s";
                            model.evid = 18000;
                            model.evname = "user_analysis";
                            model.new_flag = 1;
                            model.block = "register_page";
                            model.zone = "middle";
                            model.carrier = "next";
                            model.action = "click";
                            model.verify = "18000_020";
                            model.extra = response.toString();
                            Analytics.getInstance().trackEvent(model);
                            // Returning true marks the reply as handled here.
                            return true;
                        }
                        // Code 2008 is marked handled even when data or userInfo is missing; in
                        // that case no dialog is shown.
                        if (2008 == code) {
                            // 弹窗确认后请求恢复账号并完成登录
                            if (response.data != null && response.data.userInfo != null) {
                                // The dialog shows the nickname, uid and drawdownTime. The
                                // negative button only shows loading, while the OK button requests
                                // recovery of this uid.
                                DialogHelper.showAccountDeleteDialog(getActivity(), response.data.userInfo.nickname,
                                        "" + response.data.userInfo.uid, response.data.userInfo.drawdownTime,
                                        new DialogHelper.ConfirmListener() {
                                            @Override
                                            public void onButtonClick(View v) {
                                                if (v.getId() == R.id.btn_neg) {
                                                    view.showLoading();
                                                } else if (v.getId() == R.id.btn_ok) {
                                                    // The recovery reply is observed on the main thread.
                                                    // On failure, base handling runs first and then the
                                                    // error message is shown as a toast.
                                                    ApiFactory.create(ApiServiceSY.class)
                                                            .recoverUserLogin("" + response.data.userInfo.uid)
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new ResponseObserver<GeneralResponse<LoginData>>() {
                                                                @Override
                                                                public void onFail(Throwable e) {
                                                                    super.onFail(e);
                                                                    ToastUtil.show(e.getMessage());
                                                                }

                                                                @Override
                                                                public void onSuccess(@NonNull GeneralResponse<LoginData> restoreResponse) {
                                                                    // The tracked uid and the success message both come
                                                                    // from restoreResponse.
                                                                    Tracking.setLoginSuccessBusiness(restoreResponse.data != null
                                                                            && restoreResponse.data.userInfo != null
                                                                            ? "" + restoreResponse.data.userInfo.uid : "");
                                                                    LoginUtil.onLoginSuccess(restoreResponse, R.string.login_success);
                                                                    // Recovery ends like a normal success: login
                                                                    // reported, "register" posted on EventBus, event
                                                                    // logged, screen finished.
                                                                    EventBus.getDefault().post(new TextHolder("register"));
                                                                    LogEventModel model1 = new LogEventModel();
                                                                    model1.type = "s";
                                                                    model1.evid = 18000;
                                                                    model1.evname = "user_analysis";
                                                                    model1.new_flag = 1;
                                                                    model1.block = "register_page";
                                                                    model1.zone = "middle";
                                                                    model1.carrier = "next";
                                                                    model1.action = "click";
                                                                    model1.verify = "18000_020";
                                                                    model1.extra = restoreResponse.toString();
                                                                    Analytics.getInstance().trackEvent(model1);
                                                                    view.finishView();
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }
                            return true;
                        }
                        // Any other code goes to the default check of the base observer.
                        return super.onAssert(response);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<LoginData> response) {
                        // Success is reported with the already_registered text, unlike the
                        // recovery path, which uses login_success.
                        LoginUtil.onLoginResponse(response, R.string.register_by_mobile_already_registered);
                        Tracking.setLoginSuccessBusiness(response.data != null && response.data.userInfo != null
                                ? "" + response.data.userInfo.uid : "");
                        EventBus.getDefault().post(new TextHolder("register"));
                        LogEventModel model = new LogEventModel();
                        model.type = "s";
                        model.evid = 18000;
                        model.evname = "user_analysis";
                        model.new_flag = 1;
                        model.block = "register_page";
                        model.zone = "middle";
                        model.carrier = "next";
                        model.action = "click";
                        model.verify = "18000_020";
                        model.extra = response.toString();
                        Analytics.getInstance().trackEvent(model);
                        // The screen is finished last, so the tracking, EventBus post and
                        // analytics all run before it closes.
                        view.finishView();
                    }
                }, null);
    }

}
