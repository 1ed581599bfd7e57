/*
 * Response observer for a request that lifts one silenced record in SilencedRecordActivity. It
 * holds the activity and the SilencedInfo it was created for. On success it removes that record
 * from the activity's adapter. On failure it reports the error with a fixed retry message.
 */
package com.cydezo.module.awesome.activity;

import androidx.annotation.NonNull;

import la.shanggou.live.models.SilencedInfo;

import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

class SilencedRemoveCallback extends ResponseObserver<GeneralResponse<Object>> {
    final SilencedRecordActivity activity;
    final SilencedInfo silencedInfo;

    SilencedRemoveCallback(SilencedRecordActivity activity, SilencedInfo silencedInfo) {
        super();
        this.activity = activity;
        this.silencedInfo = silencedInfo;
    }

    @Override
    public void onFail(Throwable e) {
        // The base observer's failure handling runs first; ErrorHandler then gets the same
        // throwable plus a fixed user-facing message.
        super.onFail(e);
        ErrorHandler.handle(e, "操作发生错误，请重试");
    }

    @Override
    public void onSuccess(@NonNull GeneralResponse<Object> response) {
        // The record leaves the list only after the server answers successfully; a failed request
        // leaves it shown.
        activity.adapter.removeRecord(silencedInfo);
    }
}
