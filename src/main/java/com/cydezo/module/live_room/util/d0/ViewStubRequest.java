/*
 * Holds one ViewStub inflation request: the stub, its callback, the resulting view, and
 * package-only bookkeeping that the inflater sets and clears.
 */
package com.cydezo.module.live_room.util.d0;

import android.view.View;
import android.view.ViewStub;

public class ViewStubRequest {
    /**
     * 当前即将inflate的viewStub
     */
    public ViewStub viewStub;

    /**
     * ViewStub inflate回调
     */
    public CompleteCallback<View> callback;

    /**
     * inflate ViewStub产生的View
     */
    public View view;

    /**
     * 这个请求的viewStub的id，用来识别两个请求是否重复
     */
    Integer viewId;

    /**
     * 封装callback的Runnable
     */
    Runnable pendingRunnable;
}
