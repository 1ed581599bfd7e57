/*
 * Tracks whether its lifecycle sits between resume and pause: resume sets the flag, pause clears
 * it, and isResumed reports it. The flag starts false, and the package-private constructor limits
 * creation to this package.
 */
package com.cydezo.module.live_room.controller.more_function;

import androidx.annotation.NonNull;

import tv.fennevel.arch.LifecyclePresenter;

public class ThirdMoreFunctionPresenter extends LifecyclePresenter<ThirdMoreFunctionContract.ThirdMoreFunctionViewContract> implements ThirdMoreFunctionContract.ThirdMoreFunctionPresenterContract {

    private boolean resumed;

    ThirdMoreFunctionPresenter(@NonNull ThirdMoreFunctionContract.ThirdMoreFunctionViewContract view) {
        super(view);
    }

    @Override
    public void pause() {
        super.pause();
        resumed = false;
    }

    @Override
    public void resume() {
        super.resume();
        resumed = true;
    }

    public boolean isResumed() {
        return resumed;
    }
}
