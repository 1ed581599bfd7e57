package com.cydezo.bridge.handler;

import com.cydezo.bridge.callback.BridgeCallback;

/**
 * Answers a call whose handler name is not registered: code 404.
 */
public class HandlerErrors {
    public static final int CODE_NO_HANDLER = 404;

    public static class NoHandlerError implements BridgeHandler {
        private static final NoHandlerError INSTANCE = new NoHandlerError();

        public static NoHandlerError getInstance() {
            return INSTANCE;
        }

        /** data is the handler name that was asked for. */
        @Override
        public void handle(Object data, BridgeCallback callback) {
            callback.onResult(null, CODE_NO_HANDLER, "no handler for " + data);
        }
    }
}
