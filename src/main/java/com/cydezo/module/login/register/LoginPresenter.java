/*
 * Presenter for the login screen that runs the login paths through LoginUtil and finishes the view
 * once the server accepts a login. onLoginData picks mobile login when the view reports agreement
 * and account login otherwise. After a successful login, the shared Callback2 fetches the remind
 * list to set the push alias and topics before finishing. loginByOneKey logs in with a one-key
 * token and reports response code 2007 as a registration to analytics. Failures and cancellation
 * post MSG_LOGIN_DONE to the base handler. setViewModel must run before either login path, and
 * markStart reads launch extras from the activity intent.
 */
package com.cydezo.module.login.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.core.model2.TextHolder;
import com.cydezo.biz.widget.DialogHelper;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.sso.Callback2;
import com.cydezo.module.login.sso.LoginUtil;
import com.cydezo.module.login.view.LoginCallbackView;
import com.cydezo.module.login.view.LoginView;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.reyun.tracking.sdk.Tracking;
import com.dravavik.live.mintv.model.LoginData;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import la.shanggou.live.models.RemindList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import account.UserInfoCache;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

public class LoginPresenter extends BasePresenter<LoginCallbackView> implements LoginView {

    private static final String TAG = "r";

    /**
     * Posted by onLoginCancel and by the shared callback's failure path; handleMessage answers it
     * by calling showError with an empty string.
     */
    private static final int MSG_LOGIN_DONE = 0x00004001;

    /**
     * handleMessage accepts this what-value and takes no action for it.
     */
    private static final int RESULT_OK_CODE = 1;

    /**
     * Filled in markStart from the "intent_cer_to_login" extra; it stays null when the intent is
     * missing or lacks that extra.
     */
    private String cerToLoginToken;
    /**
     * 是否直接跳转关注界面
     */
    public boolean followJumpFlag;

    @Override
    public Context getContext() {
        return view.getActivity();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESULT_OK_CODE:
                break;
            case MSG_LOGIN_DONE:
                view.showError("");
                break;
        }
    }

    @Override
    public void loadData(Bundle args) {
        sendBroadcast("BROAD_ACTION_SET_PASSWORD_SUC");
        sendBroadcast("BROAD_ACTION_GT_CLOSE_DIALOG_LOADING");
        sendBroadcast("BROAD_ACTION_LOGIN");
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
        // Cancellation takes the same route as a failed login, so both end in the same showError
        // call.
        getHandler().sendEmptyMessage(MSG_LOGIN_DONE);
    }

    @Override
    public void onShow() {
        super.onShow();

    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * The credentials come from view.getName() and view.getVerifyCode(), not from the arguments.
     */
    @Override
    public void onLoginData(final JSONObject info, String type) {
        // Shared by both branches below: success sets the activity result and loads the remind
        // list, failure posts MSG_LOGIN_DONE.
        Callback2<GeneralResponse<LoginData>> callback2 = new Callback2<GeneralResponse<LoginData>>() {
            @Override
            public void onSuccess(@Nonnull GeneralResponse<LoginData> response) {
                // Result code 2 is set before the remind-list request, so it is in place whether
                // that request succeeds or fails.
                view.getActivity().setResult(2);
                ApiMigrater migrater = new ApiMigrater(view);
                // The session id is read from UserInfoCache only now, after the login has
                // succeeded.
                migrater.addDisposable(ApiFactory
                        .create(ApiServiceSY.class)
                        .getRemindList(UserInfoCache.getSessionId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GeneralResponse<RemindList>>() {
                            @Override
                            public void accept(GeneralResponse<RemindList> remindListGeneralResponse) throws Exception {
                                String str1 = "handMsg: " + remindListGeneralResponse.data;
                                // Push alias and topics are set only when data is present and the
                                // list has at least one entry; the alias is the cached uid turned
                                // into a string.
                                if (remindListGeneralResponse.data != null && remindListGeneralResponse.data.list.size() > 0) {
                                    QmPushInstance.getInstance(getContext()).addAlias(UserInfoCache.getUidOrZero() + "", true);
                                    QmPushInstance.getInstance(getContext()).setTopic(remindListGeneralResponse.data.list, true);
                                }
                                // The view finishes whether or not topics were set, and the error
                                // branch below finishes it too, so a remind-list failure never
                                // keeps the login screen open.
                                view.finishView();
                            }
                        }, e -> {
                            String str1 = TAG;
                            view.finishView();
                        })
                );
            }

            @Override
            public void onFailure(@Nullable Throwable t) {
                getHandler().sendEmptyMessage(MSG_LOGIN_DONE);
            }
        };
        // Agreement selects mobile login, passing "0" and two nulls; otherwise account login gets
        // empty strings for four extra fields, its own ResponseObserver and callback2.
        if (view.isAgreed()) {
            LoginUtil.getInstance().loginWithMobile(
                    viewModel,
                    getActivity(),
                    view.getName(),
                    view.getVerifyCode(),
                    "0",
                    null,
                    null,
                    callback2);
        } else {
            LoginUtil.getInstance().loginWithAccount(
                    viewModel,
                    getActivity(),
                    view.getName(),
                    view.getVerifyCode(),
                    "",
                    "",
                    "",
                    "",
                    null,
                    new ResponseObserver<GeneralResponse<LoginData>>() {

                        // Failure is reported with the register_exception text, then showLoading
                        // is called on the view.
                        @Override
                        public void onFail(@Nullable Throwable e) {
                            LoginUtil.onLoginThrowable(e, R.string.register_exception);
                            view.showLoading();
                        }

                        @Override
                        public boolean onAssert(@NonNull GeneralResponse<LoginData> result) {
                            // Code 2008 returns true even when data or userInfo is missing, so
                            // super.onAssert is skipped and only the dialog path can run; every
                            // other code goes to super.onAssert.
                            if (2008 == result.code) {
                                if (result.data != null && result.data.userInfo != null) {
                                    // The dialog gets nickname, uid as a string and drawdownTime
                                    // from the response; the listener tells its buttons apart by
                                    // view id, and the negative one only calls showLoading.
                                    DialogHelper.showAccountDeleteDialog(getActivity(), result.data.userInfo.nickname, result.data.userInfo.uid + "", result.data.userInfo.drawdownTime, new DialogHelper.ConfirmListener() {
                                        @Override
                                        public void onButtonClick(View v) {
                                            if (v.getId() == R.id.btn_neg) {
                                                view.showLoading();
                                            } else if (v.getId() == R.id.btn_ok) {
                                                // Confirming sends the uid to recoverUserLogin. On
                                                // success the response goes to
                                                // LoginUtil.onLoginResponse, a "register" TextHolder
                                                // is posted and the view finishes. A failure shows
                                                // the exception message as a toast.
                                                ApiFactory.create(ApiServiceSY.class).recoverUserLogin(result.data.userInfo.uid + "")
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new ResponseObserver<GeneralResponse<LoginData>>() {

                                                            @Override
                                                            public void onFail(Throwable e) {
                                                                super.onFail(e);
                                                                ToastUtil.show(e.getMessage());
                                                            }

                                                            @Override
                                                            public void onSuccess(@NonNull GeneralResponse<LoginData> response) {
                                                                LoginUtil.onLoginResponse(response, R.string.login_success);
                                                                //EventBus 广播 register
                                                                EventBus.getDefault().post(new TextHolder("register"));
                                                                // Tracking gets the uid as a string, or "" when data
                                                                // or userInfo is null; for uid 42 it receives "42".
                                                                Tracking.setLoginSuccessBusiness(response.data != null && response.data.userInfo != null ? response.data.userInfo.uid + "" : "");
                                                                view.finishView();
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }
                                return true;
                            }
                            return super.onAssert(result);
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<LoginData> response) {
                            // Plain account login success: LoginUtil.onLoginSuccess handles the
                            // response with the login_success text, then the same register event,
                            // tracking and finish steps run as in the recovery path.
                            LoginUtil.onLoginSuccess(response, R.string.login_success);
                            //EventBus 广播 register
                            EventBus.getDefault().post(new TextHolder("register"));
                            Tracking.setLoginSuccessBusiness(response.data != null && response.data.userInfo != null ? response.data.userInfo.uid + "" : "");
                            view.finishView();

                        }
                    },
                    callback2);
        }
    }

    @Override
    public void markStart() {
        super.markStart();
        // getIntent can return null, in which case both fields keep their previous values;
        // followJumpFlag defaults to false when the extra is absent.
        Intent activityIntent = getActivity().getIntent();
        if(activityIntent != null) {
            cerToLoginToken = activityIntent.getStringExtra("intent_cer_to_login");
            followJumpFlag = activityIntent.getBooleanExtra("is_showactivity_followjump", false);
        }
    }
    /**
     * Passed unchanged into every LoginUtil call; it is null until setViewModel runs.
     */
    private LoginViewModel viewModel;
    public void setViewModel(LoginViewModel loginViewModel) {
        viewModel = loginViewModel;
    }

    /**
     * mobile and mToken go to loginWithXyMobile, and uuid is copied into each analytics event sent
     * from the observer.
     */
    public void loginByOneKey(String mToken, String mobile, String extra, String uuid) {
        LoginUtil.getInstance().loginWithXyMobile(
                viewModel,
                getActivity(),
                mobile,
                mToken,
                null,
                new ResponseObserver<GeneralResponse<LoginData>>() {
                    @Override
                    public void onFail(@Nullable Throwable e) {
                        LoginUtil.onLoginThrowable(e, R.string.login_exception);
                    }

                    @Override
                    public boolean onAssert(@NonNull GeneralResponse<LoginData> response) {
                        // Code 2007 is handled here as a registration. The view gets the response
                        // and its token, and the Umeng "__register" event carries the uid under
                        // "userid". Tracking records the registration, showLoading is called and a
                        // user_analysis event is logged. Returning true keeps this response away
                        // from super.onAssert.
                        if (2007 == response.code) {
                            view.onLoginResponse(response, response.data != null ? response.data.token : null);
                            Map<String, String> map = new HashMap<>();
                            // userid is "" + uid, so uid 42 gives "42", and it is "" when data or
                            // userInfo is null.
                            map.put("userid", "" + (response.data != null && response.data.userInfo != null ? response.data.userInfo.uid : ""));
                            MobclickAgent.onEvent(getActivity(), "__register", map);
                            Tracking.setRegisterWithAccountID("" + (response.data != null && response.data.userInfo != null ? response.data.userInfo.uid : ""));
                            view.showLoading();
                            LogEventModel model = new LogEventModel();
                            model.type = "s";
                            model.evid = 18000;
                            model.evname = "user_analysis";
                            model.new_flag = 1;
                            model.extra = null;
                            model.block = "login_page";
                            model.zone = "login_page";
                            model.action = "success";
                            model.carrier = "one_button_login";
                            model.verify = "18000_011";
                            model.uuid = uuid;
                            Analytics.getInstance().trackEvent(model);
                            return true;
                        }
                        return super.onAssert(response);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<LoginData> response) {
                        // Success posts an "onekey" TextHolder so EventBus subscribers can tell
                        // this path from the "register" posts of account login.
                        LoginUtil.onLoginSuccess(response, R.string.login_success);
                        //EventBus 广播 onekey 单键登录成功
                        EventBus.getDefault().post(new TextHolder("onekey"));

                        view.finishView();

                        Tracking.setLoginSuccessBusiness(response.data != null && response.data.userInfo != null ? response.data.userInfo.uid + "" : "");

                        view.finishView();

                        // Every field matches the event sent from the 2007 branch, so these two
                        // events carry identical content.
                        LogEventModel model = new LogEventModel();
                        model.type = "s";
                        model.evid = 18000;
                        model.evname = "user_analysis";
                        model.new_flag = 1;
                        model.extra = null;
                        model.block = "login_page";
                        model.zone = "login_page";
                        model.action = "success";
                        model.carrier = "one_button_login";
                        model.verify = "18000_011";
                        model.uuid = uuid;
                        Analytics.getInstance().trackEvent(model);
                    }
                },
                null);
    }
}
