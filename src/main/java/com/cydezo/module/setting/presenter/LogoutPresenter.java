/*
 * Runs logout for its screen. loadData broadcasts BROAD_ACTION_LOGINOUT and starts listening.
 * createReceiver asks the server to log out, and clearSession runs on both success and failure. As
 * a result, the local push alias, cached user and push topics are always cleared whatever the
 * server answers, and the view then gets result 2.
 */
package com.cydezo.module.setting.presenter;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.setting.url.SettingRequest;
import com.cydezo.module.setting.view.LogoutView;
import com.fennevel.live.bizpush.common.QmPushInstance;

import account.UserInfoCache;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.BaseViewModel;

public class LogoutPresenter extends BasePresenter<LogoutView> {

    @Override
    public void loadData(Bundle bundle) {
        sendBroadcast("BROAD_ACTION_LOGINOUT");
        startListening();
    }

    @Override
    public void stopTiming() {
        super.stopTiming();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    public void createReceiver() {
        // getActivity must return a FragmentActivity, because it is cast to one to obtain the
        // BaseViewModel.
        SettingRequest.inquireLogout(getActivity(), new ResponseObserver<GeneralResponse<Object>>(BaseViewModel.get((FragmentActivity) getActivity())) {
            @Override
            public void onFail(Throwable throwable) {
                Logger.debug("[inquireLogout], throwable: " + throwable);
                // 有 throwable 也要清 session
                clearSession();
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<Object> response) {
                clearSession();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
    }

    public void clearSession() {
        // The alias call reads the current uid, so it has to run before UserInfoCache.logout.
        QmPushInstance.getInstance(getActivity()).addAlias("" + UserInfoCache.getUidOrZero(), false);
        UserInfoCache.logout();
        QmPushInstance.getInstance(getActivity()).clearAllTopic();
        view.onLogoutResult(2);
    }
}
