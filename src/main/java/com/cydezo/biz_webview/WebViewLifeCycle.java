package com.cydezo.biz_webview;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * A web view that follows its activity's lifecycle: paused and resumed with it.
 */
public interface WebViewLifeCycle extends LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPaused();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResumed();
}
