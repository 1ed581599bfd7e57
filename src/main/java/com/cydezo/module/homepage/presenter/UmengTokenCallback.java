/*
 * Acts on the server's reply to a device token upload. The view model goes to the base observer as
 * its data source, and on success the token given at construction is saved to preferences under a
 * fixed key. Errors are left to ResponseObserver's own handling.
 */
package com.cydezo.module.homepage.presenter;

import androidx.annotation.NonNull;

import com.cydezo.lib.util.PrefsUtil;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

class UmengTokenCallback extends ResponseObserver<GeneralResponse<Object>> {
    final HomePagePresenter owner;
    final String token;

    UmengTokenCallback(HomePagePresenter presenter, BaseViewModel dataSource, String token) {
        super(dataSource);
        this.owner = presenter;
        this.token = token;
    }

    @Override
    public void onSuccess(@NonNull GeneralResponse<Object> objectGeneralResponse) {
        // Remember the device token once the server has accepted it
        PrefsUtil.getInstance().putString("umeng_device_token", this.token);
    }
}
