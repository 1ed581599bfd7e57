package com.cydezo.bridge.handler;

import com.cydezo.bridge.callback.BridgeCallback;

/**
 * Native handler of one call from the page; answers through the callback.
 */
public interface BridgeHandler {
    void handle(Object data, BridgeCallback callback);
}
