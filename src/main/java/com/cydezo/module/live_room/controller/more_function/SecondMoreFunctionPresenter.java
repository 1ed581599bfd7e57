/*
 * Forwards unread-count events from the application's top event bus to the second menu section. It
 * registers in create and unregisters in destroy, so the view receives counts only while the
 * presenter's lifecycle is between those two calls.
 */
package com.cydezo.module.live_room.controller.more_function;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model2.CountHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.arch.LifecyclePresenter;

/**
 * 更多<p><p/>
 */
public class SecondMoreFunctionPresenter extends LifecyclePresenter<SecondMoreFunctionContract.SecondMoreFunctionViewContract> implements SecondMoreFunctionContract.SecondMoreFunctionPresenterContract {

    /**
     * Kept alongside the base class's view so onEvent can call it.
     */
    SecondMoreFunctionContract.SecondMoreFunctionViewContract view;

    public SecondMoreFunctionPresenter(@NonNull SecondMoreFunctionContract.SecondMoreFunctionViewContract view) {
        super(view);
        this.view = view;
    }


    @Override
    public void create() {
        super.create();
        BaseApplication.getTopEventBus().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        BaseApplication.getTopEventBus().unregister(this);
    }

    /**
     * Events are delivered on the main thread, so the view may touch its widgets directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountHolder holder) {
        view.onUnreadCountChanged(holder);
    }

}
