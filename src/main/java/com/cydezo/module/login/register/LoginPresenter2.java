/*
 * Runs the login screen. It adapts LoginCallbackView for the login flow and implements the
 * LoginView callbacks. markStart reads launch options from the activity intent, and loadData sends
 * three broadcasts and starts listening. onLoginData picks mobile login or account login from
 * view.isAgreed() and passes both the same callback. On success that callback sets the activity
 * result, loads the remind list to subscribe push topics, then finishes the view. Login failures
 * and cancels both post MSG_LOGIN_RETRY, and handleMessage turns it into an empty error message.
 */
package com.cydezo.module.login.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.sso.Callback2;
import com.cydezo.module.login.sso.LoginUtil;
import com.cydezo.module.login.view.LoginCallbackView;
import com.cydezo.module.login.view.LoginView;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.mintv.model.LoginData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import la.shanggou.live.models.RemindList;

import org.json.JSONObject;

import account.UserInfoCache;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

public class LoginPresenter2 extends BasePresenter<LoginCallbackView> implements LoginView {
    private static final String TAG = "u";
    /**
     * Posted on both login failure and cancel, so both cases reach the same handleMessage branch.
     */
    private static final int MSG_LOGIN_RETRY = 0x4001;
    private static final int MSG_DEFAULT = 0x0001;

    /**
     * Filled from the "intent_cer_to_login" extra in markStart; stays null if there is no intent.
     */
    private String cerToLogin;
    private LoginViewModel viewModel;

    /**
     * Public launch option; false when the intent or the extra is missing.
     */
    public boolean showActivityFollowJump;


    @Override
    public void stopTiming() {
        super.stopTiming();
    }


    @Override
    public Context getContext() {
        return view.getActivity();
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }


    /**
     * A cancelled login takes the same retry path as a failed one.
     */
    @Override
    public void onLoginCancel() {
        getHandler().sendEmptyMessage(MSG_LOGIN_RETRY);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DEFAULT:
                break;
            case MSG_LOGIN_RETRY:
                // The retry path calls showError with an empty string and no message text.
                view.showError("");

                break;
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        sendBroadcast("BROAD_ACTION_SET_PASSWORD_SUC");
        sendBroadcast("BROAD_ACTION_GT_CLOSE_DIALOG_LOADING");
        sendBroadcast("BROAD_ACTION_LOGIN");

        startListening();

    }

    @Override
    public void onLoginData(JSONObject requestData, String mobile) {
        // One callback instance serves both login branches below.
        Callback2<GeneralResponse<LoginData>> callback2 = new Callback2<GeneralResponse<LoginData>>() {
            @Override
            public void onSuccess(@Nonnull GeneralResponse<LoginData> response) {
                // The result code is set before the remind-list request, so it holds whether or
                // not that request succeeds.
                view.getActivity().setResult(2);
                new ApiMigrater(view).addDisposable(ApiFactory.create(ApiServiceSY.class).getRemindList(UserInfoCache.getSessionId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GeneralResponse<RemindList>>() {
                                       @Override
                                       public void accept(GeneralResponse<RemindList> listGeneralResponse) throws Exception {
                                           // Push alias and topics are set only when the reply has
                                           // a non-empty list. The alias is the uid written as a
                                           // decimal string.
                                           if (listGeneralResponse.data != null && listGeneralResponse.data.list.size() > 0) {
                                               QmPushInstance.getInstance(getContext()).addAlias(UserInfoCache.getUidOrZero() + "", true);
                                               QmPushInstance.getInstance(getContext()).setTopic(listGeneralResponse.data.list, true);
                                           }
                                           // Success and error both end with finishView, so
                                           // the view ends in the same state whether or not the
                                           // remind list loads.
                                           view.finishView();
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        view.finishView();
                                    }
                                }));
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
                getHandler().sendEmptyMessage(MSG_LOGIN_RETRY);
            }


        };
        // Agreed users go through loginWithMobile with "0". Others go through loginWithAccount
        // with four empty strings. Both send getName() and getVerifyCode() and use whatever
        // viewModel setViewModel last stored.
        if (view.isAgreed()) {
            LoginUtil.getInstance().loginWithMobile(viewModel, getActivity(), view.getName(), view.getVerifyCode(), "0", null, null, callback2);
        } else {
            LoginUtil.getInstance().loginWithAccount(viewModel, getActivity(), view.getName(), view.getVerifyCode(), "", "", "", "", null, null, callback2);
        }
    }


    /**
     * Runs the base markStart first, then reads the two launch extras from the activity intent.
     */
    @Override
    public void markStart() {
        super.markStart();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            cerToLogin = intent.getStringExtra("intent_cer_to_login");
            showActivityFollowJump = intent.getBooleanExtra("is_showactivity_followjump", false);
        }
    }


    public void setViewModel(LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
