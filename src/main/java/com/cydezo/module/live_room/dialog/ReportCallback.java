/*
 * Turns a report request's outcome into a toast. It prefers the exception message or the response
 * message when non-empty, and otherwise falls back to a fixed failure or success text.
 */
package com.cydezo.module.live_room.dialog;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cydezo.lib.util.ToastUtil;

import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.BaseViewModel;

class ReportCallback extends ResponseObserver<GeneralResponse<Object>> {
    ReportCallback(BaseViewModel owner) {
        super(owner);
    }

    @Override public void onFail(Throwable e) {
        if (!TextUtils.isEmpty(e.getMessage())) {
            ToastUtil.show(e.getMessage());
        } else {
            ToastUtil.show("举报失败");
        }
    }

    @Override public void onSuccess(@NonNull GeneralResponse<Object> objectGeneralResponse) {
        if (!TextUtils.isEmpty(objectGeneralResponse.message)) {
            ToastUtil.show(objectGeneralResponse.message);
        } else {
            ToastUtil.show("举报成功");
        }
    }
}
