/*
 * Connects a MedalView screen to SendPanelApi and to the app broadcasts. loadData starts
 * listening, and onBroadcast2 forwards the anchor medal id and name from a BROAD_ROOM_FANS_MEDAL
 * broadcast to view.setMedal, while requestFansMedalRefresh sends the broadcast that asks for that
 * information. createReceiver fetches the user's honor list and passes it to onFansListLoaded.
 * wearMedal and unwearMedal call the API, and on failure each shows the error message and hides
 * the loading overlay. Every request observes its result on the Android main thread, so the view
 * callbacks run on the UI thread.
 */
package com.cydezo.biz.sendpanel.medal;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.sendpanel.SendPanelApi;
import com.cydezo.lib.util.ToastUtil;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import account.UserInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;

public class MedalPresenter extends BasePresenter<MedalView> {

    private void registerReceiver() {
        // Uses the base presenter's inherited broadcast helpers; onBroadcast2 handles only this
        // same action name.
        sendBroadcast("BROAD_ROOM_FANS_MEDAL");
        startListening();
    }

    public void createReceiver() {
        // When the user is not logged in, no request is made and neither list callback runs.
        if (UserInfoCache.isLoggedIn()) {
            ApiFactory.create(SendPanelApi.class)
                    .getHonorList(1, 0, 1, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse<ListData<UserFansMedalBean>>>(BaseViewModel.get(((FragmentActivity) view.getActivity()))) {
                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            view.onFansListFail();
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<ListData<UserFansMedalBean>> listDataGeneralResponse) {
                            // The response is checked before its list is read; onFansListLoaded
                            // handles both a null list and an empty one.
                            ApiMigrater.checkResponse(listDataGeneralResponse);
                            view.onFansListLoaded(listDataGeneralResponse.data.list);
                        }
                    });
        }
    }

    public void requestFansMedalRefresh() {
        BroadcastHelper.sendAction("BROAD_GET_ROOM_FANS_MEDAL");
    }

    public void unwearMedal(UserFansMedalBean item) {
        ApiFactory.create(SendPanelApi.class)
                .unWearHonor(item.owid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse>(BaseViewModel.get((FragmentActivity) view.getActivity())) {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        ToastUtil.show(e.getMessage());
                        // An unwear failure hides the overlay through hideLoading, while a wear
                        // failure uses hideLoadingAfterWearFail.
                        view.hideLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse o) {
                        view.onUnwearSuccess();
                    }
                });
    }

    @Override
    public void loadData(Bundle extras) {
        registerReceiver();
    }

    @Override
    public void onBroadcast2(String action, Intent intent) {
        if (action.equals("BROAD_ROOM_FANS_MEDAL")) {
            // A missing owid extra becomes 0, and a missing name becomes null; both fragments then
            // draw no medal tag.
            int intExtra = intent.getIntExtra("rank_fans_medal_owid", 0);
            String stringExtra = intent.getStringExtra("rank_fans_medal_name");
            view.setMedal(intExtra, stringExtra);
        }
    }

    public void wearMedal(UserFansMedalBean userMedal) {
        ApiFactory.create(SendPanelApi.class)
                .wearHonor(userMedal.owid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<Object>>(BaseViewModel.get((FragmentActivity) view.getActivity())) {

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        ToastUtil.show(e.getMessage());
                        view.hideLoadingAfterWearFail();
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> o) {
                        // The owid reported is the one captured from the request argument, not a
                        // value read from the response.
                        view.onWearSuccess(userMedal.owid);
                    }
                });
    }
}
