/*
 * Runs the password-reset screen, routing each step through handler messages. onLoginData stores
 * the request data and mobile, then posts MSG_SEND_CODE, which handleMessage turns into
 * sendVerifyCode. createReceiver posts MSG_RESET_PASSWORD, which calls viewModel.resetPassword
 * with the view's password, mobile and captcha. handleMessage dereferences viewModel, so
 * setViewModel must be called before a reset message is handled.
 */
package com.cydezo.module.login.register;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.view.LoginView;
import com.cydezo.module.login.view.PasswordLoginView;

import org.json.JSONObject;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.migration.ApiMigrater;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ResetPasswordPresenter extends BasePresenter<PasswordLoginView> implements LoginView {
    private static final int MSG_RESET_PASSWORD = 0x6001;
    private static final int MSG_SEND_CODE = 0x6002;
    private LoginViewModel viewModel;
    private JSONObject requestData;
    private String mobile;

    /**
     * The SMS goes to view.getMobile(), not to the mobile field stored by onLoginData.
     */
    private void sendVerifyCode() {
        new ApiMigrater(view).addDisposable(ApiFactory.create(ApiServiceSY.class)
                .sendAuthSms(view.getMobile())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            // submit and the success toast run only if checkResponse returns
                            // normally. RxJava 2 sends an exception thrown from this consumer to
                            // the error consumer, which shows the failure toast.
                            ApiMigrater.checkResponse(response);
                            view.submit();
                            Toast.makeText(view.getActivity(), "验证码获取成功", Toast.LENGTH_SHORT).show();
                        }, throwable ->
                                Toast.makeText(view.getActivity(), "验证码获取失败\n", Toast.LENGTH_SHORT).show()
                ));
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RESET_PASSWORD:
                Context context = BaseApplication.getContext();
                // Outside debug mode, successInfo reaches resetPassword as null; failInfo is
                // always loaded.
                String successInfo = null;
                boolean isDebugMode = DebugConfig.isDebugMode(view.getActivity());
                if (isDebugMode) {
                    successInfo = context.getString(R.string.reset_password_success);
                }
                String failInfo = context.getString(R.string.reset_password_fail);
                viewModel.resetPassword(view, view.getPassword(), view.getMobile(), view.getCaptcha(), successInfo, failInfo);
                break;
            case MSG_SEND_CODE:
                sendVerifyCode();
                break;

        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Context getContext() {
        return view.getActivity();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onLoginCancel() {

    }
    /**
     * Posts the reset rather than calling it directly, so it runs from handleMessage.
     */
    public void createReceiver() {
        getHandler().sendEmptyMessage(MSG_RESET_PASSWORD);
    }
    @Override
    public void onLoginData(JSONObject requestData, String mobile) {
        this.requestData = requestData;
        this.mobile = mobile;
        getHandler().sendEmptyMessage(MSG_SEND_CODE);

    }

    public void setViewModel(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
