package com.cydezo.biz_webview.bridge.business.executor;

import com.cydezo.biz_webview.bridge.business.event.BridgeMessage;

/**
 * A request built by a context handler for an executor; C is the kind of context it carries.
 */
public class ExecutorRequest<C, T> extends BridgeMessage<T> {
}
