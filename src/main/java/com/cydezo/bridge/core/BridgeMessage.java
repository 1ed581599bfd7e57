package com.cydezo.bridge.core;

import com.cydezo.bridge.callback.BridgeCallback;

/**
 * One call from the page as handed to a dispatcher method: its data and the callback to answer.
 */
public class BridgeMessage<T> {
    public T data;
    public BridgeCallback callback;
}
