package com.cydezo.bridge.msg.model;

public class MsgNativeResponse<T> extends MsgNative {
    /** The page's callback id being answered. */
    public Integer callbackId;
    public T data;

    @Override
    public String toString() {
        return "MsgNativeResponse{callbackId=" + callbackId + ", data=" + data + "}";
    }
}
