package com.cydezo.bridge.msg.model;

public class MsgJsResponse extends MsgJs {
    /** The id of the native call being answered. */
    public Integer callbackIdNative;
    public Object data;
    public int code;
    public String message;

    @Override
    public String toString() {
        return "MsgJsResponse{callbackIdNative=" + callbackIdNative + ", code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
