/*
 * Pairs a message type with a code; requests use type 1, responses type 3, and ErrorMessage
 * supplies type 2.
 */
package com.cydezo.biz_webview.message;

public class BaseMessage {

    public int code;
    public int type;

    public static final int TYPE_REQUEST = 1;
    public static final int TYPE_RESPONSE = 3;

    public BaseMessage(int type, int code) {
        this.type = type;
        this.code = code;
    }

    public BaseMessage() {

    }
}
