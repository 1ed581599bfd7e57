/*
 * Pairs the second menu section's view with a presenter that declares nothing. The presenter
 * pushes unread counts into onUnreadCountChanged, and setMicrophoneLinking reflects the link
 * state.
 */
package com.cydezo.module.live_room.controller.more_function;

import com.cydezo.biz.core.model2.CountHolder;

import tv.fennevel.arch.n.BaseCallback;

/**
 * 更多<p>
 * <p>
 */

public interface SecondMoreFunctionContract {
    interface SecondMoreFunctionPresenterContract {

    }

    interface SecondMoreFunctionViewContract extends BaseCallback<SecondMoreFunctionPresenterContract> {
        void onUnreadCountChanged(CountHolder holder);

        void inflateLayout();

        void setMicrophoneLinking(boolean linking);
    }
}
