/*
 * Drives a CountdownView2 through SMS verification and mobile-number change requests. Each method
 * sends one request built by ApiFactory and handles the reply on the main thread. On success the
 * view moves on (it starts or sets a countdown, or finishes); otherwise it shows the server
 * message or the throwable's message. createReceiver and bindPhone register their subscriptions
 * with an ApiMigrater built from the view. checkCode instead subscribes a ResponseObserver bound
 * to the activity's BaseViewModel.
 */
package com.cydezo.module.login.register;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.view.CountdownView2;

import account.UserInfoCache;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 账号
 */
public class AccountPresenter extends BasePresenter<CountdownView2> {
    /**
     * Verifies the cached mobile, sending the view's retry count with it. Success starts the
     * countdown; a non-success reply shows response.message, and a stream error shows the
     * throwable message.
     */
    public void createReceiver() {
        new ApiMigrater(view)
                .addDisposable(ApiFactory.create(ApiServiceSY.class)
                        .verifyMobile(UserInfoCache.getMobile(), view.getRetryCount())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    if (ApiMigrater.isSuccess(response)) {
                                        view.startCountdown();
                                    } else {
                                        view.showError(response.message);
                                    }
                                },
                                throwable -> view.showError(throwable.getMessage())));

    }

    /**
     * Whatever view.getNewPassword() returns is sent as the first modifyMobile argument, and on
     * success the same value is stored as the cached mobile.
     */
    public void bindPhone() {
        new ApiMigrater(view)
                .addDisposable(ApiFactory.create(ApiServiceSY.class)
                        .modifyMobile(view.getNewPassword(), view.getCountdown())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    if (ApiMigrater.isSuccess(response)) {
                                        // The cached mobile is updated before onFinish and the
                                        // user-info refresh, so the new number is visible locally
                                        // right away.
                                        UserInfoCache.setMobile(view.getNewPassword());
                                        view.onFinish();
                                        UserInfoCache.refreshUserInfo();
                                    } else {
                                        view.showError(response.message);
                                    }
                                },
                                throwable -> view.showError(throwable.getMessage())));

    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    /**
     * type is final because the anonymous observer captures it. On success it goes back to
     * setCountdown, so the view knows which SMS kind was sent. A failure goes to showMessage, not
     * showError.
     */
    public void checkCode(String mobile, final int type) {
        // view.getActivity() must be a FragmentActivity, or the cast throws. This request is tied
        // to a ResponseObserver rather than added to an ApiMigrater.
        ApiFactory.create(ApiServiceSY.class).sendSms(mobile, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<Object>>(BaseViewModel.get((FragmentActivity) view.getActivity())) {
                    @Override
                    public void onFail(Throwable e) {
                        view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> response) {
                        view.setCountdown(type);
                    }
                });
    }
}
