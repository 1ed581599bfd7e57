package com.cydezo.bridge.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.handler.BridgeHandler;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A web view's bridge as pages and dispatchers use it.
 */
public interface BridgeHost {
    void callHandler(String functionName, Object data, @Nullable BridgeCallback callback);

    void callHandlerNoCallback(String functionName, Object data);

    /** Calls the page's {@code functionName} without waiting for an answer. */
    default void callHandler(String functionName, Object data) {
        callHandlerNoCallback(functionName, data);
    }

    void registerHandlers(Map<String, BridgeHandler> handlers);

    boolean registerHandler(@NonNull String type, @NonNull BridgeHandler bridgeHandler);

    void unregisterHandler(@NonNull String type);

    void registerTypes(@NonNull Map<String, Type> typeMap);

    void registerType(@NonNull String type, @NonNull Type model);

    void release();

    default void setHandlers(Map<String, BridgeHandler> handlers) {
        registerHandlers(handlers);
    }

    default void registerModel(@NonNull String type, @NonNull Type model) {
        registerType(type, model);
    }

    /** Same as {@link #registerHandlers(Map)}. */
    default void register(Map<String, BridgeHandler> handlers) {
        registerHandlers(handlers);
    }

    /** Same as {@link #registerType(String, Type)}: calls named {@code type} carry {@code model}. */
    default void register(@NonNull String type, @NonNull Type model) {
        registerType(type, model);
    }
}
