package com.cydezo.bridge.msg.model;

public class MsgNativeRequest<T> extends MsgNative {
    public String handlerName;
    public T data;
    /** Set when the native side waits for an answer. */
    public Integer callbackId;

    @Override
    public String toString() {
        return "MsgNativeRequest{handlerName=" + handlerName + ", data=" + data + ", callbackId=" + callbackId + "}";
    }
}
