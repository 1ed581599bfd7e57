package com.cydezo.bridge.callback;

/**
 * Answer to one bridge call: the result data, a status code (200 = ok) and a message.
 */
public interface BridgeCallback {
    <T> void onResult(T data, int code, String message);

    default <T> void respond(T data, int code, String message) {
        onResult(data, code, message);
    }
}
