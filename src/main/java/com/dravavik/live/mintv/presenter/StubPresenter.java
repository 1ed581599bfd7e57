/*
 * Presenter bound to an RPTaskCallback view whose message handling and data loading do nothing, so
 * only BasePresenter's own behaviour applies.
 */
package com.dravavik.live.mintv.presenter;

import android.os.Bundle;
import android.os.Message;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.dravavik.live.mintv.rptask.RPTaskCallback;

public class StubPresenter extends BasePresenter<RPTaskCallback> {

    @Override
    public void handleMessage(Message msg) {
        // 占位函数
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // 占位函数
    }
}
