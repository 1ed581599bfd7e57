/*
 * Static request helpers for the settings screens: each call builds the API service through
 * ApiFactory and passes the reply to the caller's observer.
 */
package com.cydezo.module.setting.url;

import android.content.Context;

import com.cydezo.module.setting.ApiServiceSY;

import io.reactivex.android.schedulers.AndroidSchedulers;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;

/**
 * Requests of the settings screens.
 */
public class SettingRequest {

    /**
     * 退出登录，结果在主线程交给 observer
     */
    public static void inquireLogout(Context context, ResponseObserver<GeneralResponse<Object>> observer) {
        // observeOn moves the reply to the main thread, so the observer can update views directly.
        ApiFactory.create(ApiServiceSY.class).logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
