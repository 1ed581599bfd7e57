package com.cydezo.biz_webview.bridge.business.event;

import android.content.Context;

import com.cydezo.bridge.callback.BridgeCallback;

/**
 * A page's request handed to a native executor that needs the page's context.
 */
public class BridgeMessage<T> {
    public Context context;
    public T data;
    public BridgeCallback callback;
}
