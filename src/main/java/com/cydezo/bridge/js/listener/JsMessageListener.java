package com.cydezo.bridge.js.listener;

import androidx.annotation.NonNull;

import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.handler.HandlerRegistry;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * What the native side asks of the bridge: call the page, and hold handlers and payload types.
 */
public interface JsMessageListener {
    <T> void callNative(String handlerName, T data, BridgeCallback callback);

    <T> void callNativeNoCallback(String handlerName, T data);

    HandlerRegistry getHandlerRegistry();

    void registerTypes(@NonNull Map<String, Type> map);

    void registerType(@NonNull String query, @NonNull Type type);
}
