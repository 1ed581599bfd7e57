package com.cydezo.biz_webview.bridge.business.event;

import com.cydezo.bridge.callback.BridgeCallback;

/**
 * A page's request handed to a native executor: its data, the id of the web view it came from and
 * the callback that answers the page.
 */
public class BridgeEvent<T> {
    public T data;
    public int webViewId;
    public BridgeCallback callback;
}
