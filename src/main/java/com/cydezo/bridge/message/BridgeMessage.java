package com.cydezo.bridge.message;

import com.cydezo.bridge.callback.BridgeCallback;

/**
 * One call from the page: its data and the callback to answer. Handlers may declare this type or
 * {@link com.cydezo.bridge.core.BridgeMessage}; the bridge always passes the latter, which is a
 * subclass of this one.
 */
public class BridgeMessage<T> {
    public T data;
    public BridgeCallback callback;
}
