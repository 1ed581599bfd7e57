/*
 * Sends the user's push switch status, with the device tag and vendor push IDs, to the server,
 * then returns from the view.
 */
package com.cydezo.module.login.register;

import android.os.Bundle;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.view.LoginTypeView;
import com.fennevel.live.bizpush.common.QmPushInstance;

import account.UserInfoCache;

import io.reactivex.functions.Consumer;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PushBindPresenter extends BasePresenter<LoginTypeView> {

    /**
     * view.onBack() runs right after the request is subscribed, without waiting for the reply, so
     * the screen closes even if the update fails.
     */
    public void bindPush(int switchStatus) {
         new ApiMigrater(view).addDisposable(ApiFactory.create(ApiServiceSY.class)
                .modifyUserInfo(switchStatus, DeviceUtils.getDeviceTag(), QmPushInstance.Constants.MIUIREGID, QmPushInstance.Constants.MEIZUPUSHID)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GeneralResponse<Object>>() {
                    @Override
                    public void accept(GeneralResponse<Object> objectGeneralResponse) throws Exception {
                        // The reply is not checked for success; any emitted response triggers a
                        // user-info refresh, and errors are dropped.
                        UserInfoCache.refreshUserInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
        view.onBack();
    }



    @Override
    public void loadData(Bundle savedInstanceState) {

    }


}
