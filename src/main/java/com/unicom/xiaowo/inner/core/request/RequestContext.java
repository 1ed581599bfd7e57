package com.unicom.xiaowo.inner.core.request;

/**
 * A pending request of a QoS page: a() is its parameters (a JSONObject), b() its result callback.
 */
public class RequestContext {
    private final Object params;
    private final Object callback;

    public RequestContext(Object params, Object callback) {
        this.params = params;
        this.callback = callback;
    }

    public Object a() {
        return params;
    }

    public Object b() {
        return callback;
    }
}
