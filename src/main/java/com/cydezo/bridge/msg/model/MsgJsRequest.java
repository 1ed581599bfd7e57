package com.cydezo.bridge.msg.model;

public class MsgJsRequest extends MsgJs {
    public String handlerName;
    /** Decoded into the type registered for handlerName, else the raw JSON value. */
    public Object data;
    /** The page's callback id for the answer; null when it wants none. */
    public Integer callbackIdJs;

    @Override
    public String toString() {
        return "MsgJsRequest{handlerName=" + handlerName + ", data=" + data + ", callbackIdJs=" + callbackIdJs + "}";
    }
}
