/*
 * Response observer for a request that removes one manager from ManagerListActivity's list. It
 * holds the activity and the Manager it was created for. On success it removes that entry from the
 * activity's adapter. On failure it reports the error with a fixed retry message.
 */
package com.cydezo.module.awesome.activity;

import androidx.annotation.NonNull;

import la.shanggou.live.models.Manager;

import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

class ManagerRemoveCallback extends ResponseObserver<GeneralResponse<Object>> {
    final ManagerListActivity activity;
    final Manager manager;

    ManagerRemoveCallback(ManagerListActivity activity, Manager manager) {
        super();
        this.activity = activity;
        this.manager = manager;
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
        // The row is removed only after the server answers successfully, so on failure the list
        // keeps the manager.
        activity.adapter.removeManager(manager);
    }
}
