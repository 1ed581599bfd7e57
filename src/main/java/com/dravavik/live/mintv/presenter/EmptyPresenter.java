/*
 * Presenter whose show, hide, message and data-loading hooks are all empty overrides, so it adds
 * nothing beyond what BasePresenter itself does.
 */
package com.dravavik.live.mintv.presenter;

import android.os.Bundle;
import android.os.Message;

import com.cydezo.biz.core.base.presenter.BasePresenter;

public class EmptyPresenter extends BasePresenter {

    private static final String TAG = "b";

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }
}
