package com.cydezo.biz_webview.bridge.business;

/**
 * Native work a bridge handler hands a page's request to.
 */
public interface BridgeExecutor<T> {
    void execute(T request);
}
