package com.cydezo.bridge.handler;

import com.cydezo.bridge.callback.BridgeCallback;

/**
 * Answers a call that could not be read: code 400 with the reason as message.
 */
public class ErrorHandlers {
    public static final int CODE_BAD_MESSAGE = 400;

    public static class ErrorHandler implements BridgeHandler {
        private static final ErrorHandler INSTANCE = new ErrorHandler();

        public static ErrorHandler getInstance() {
            return INSTANCE;
        }

        @Override
        public void handle(Object data, BridgeCallback callback) {
            callback.onResult(null, CODE_BAD_MESSAGE, String.valueOf(data));
        }
    }
}
