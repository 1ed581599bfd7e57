/*
 * Drives the forgot-password screen. submitPhone checks the format of a phone number locally. It
 * then asks the server whether an account exists for it. If one exists it routes to the password
 * reset page with that number; otherwise it shows a toast saying the number is not registered. The
 * show, hide and message hooks do nothing here, and loadData sends one broadcast before starting
 * to listen.
 */
package com.cydezo.module.login.register;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.model.AccountData;
import com.cydezo.module.login.view.ForgetPasswordView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordView> {


    /**
     * Results are observed on the main thread because both outcomes of the success branch touch
     * the UI, either showing a toast or starting navigation.
     */
    private void checkRegisteredAccount(final String mobile) {

        ApiMigrater migrater = new ApiMigrater(this.view);
        migrater.addDisposable(ApiFactory
                .create(ApiServiceSY.class)
                .checkAccountExists(this.view.getMobile())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GeneralResponse<AccountData>>() {
                    @Override
                    public void accept(GeneralResponse<AccountData> dataGeneralResponse) throws Exception {
                        ApiMigrater.checkResponse(dataGeneralResponse);
                        // checkResponse runs before data is read; the reset route gets the number
                        // in its "mobile" string extra.
                        if (dataGeneralResponse.data.isAccount) {
                            ARouter.getInstance().build("/login/reset/password").withString("mobile", mobile).navigation();
                        } else {
                            ToastUtil.show("该手机号还未注册");
                        }

                    }
                }, e -> {
                    // An error from the request or an exception thrown inside the success consumer
                    // both arrive here and are reported through ErrorHandler with a generic
                    // unknown-error text.
                    ErrorHandler.handle(e, "未知错误");
                })
        );


    }


    @Override
    public void loadData(Bundle args) {
        sendBroadcast("BROAD_ACTION_SET_PASSWORD_SUC");
        startListening();
    }

    @Override
    public void stopTiming() {
        super.stopTiming();

    }

    public void submitPhone(String phone) {
        // Only length and first character are checked: "1" followed by any ten characters passes,
        // while a 10-character string or one starting with "2" gets the invalid-number toast; a
        // null phone throws NullPointerException.
        if (phone.length() == 11 && phone.substring(0, 1).equals("1")) {
            checkRegisteredAccount(phone);
        }else{
            ToastUtil.show("请输入正确的手机号");
        }

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void handleMessage(Message message) {

    }
}
