/*
 * Keeps waiting callbacks in a concurrent map, so threads may put and take at once. A put for a
 * key already present replaces the earlier callback. Get removes the entry, so a second get for
 * that key returns null.
 */
package com.cydezo.bridge.callback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class DefaultCallbackStore implements CallbackStore {
    private final Map<String, BridgeCallback> callbacks = new ConcurrentHashMap<>();

    @Override
    public void put(String key, BridgeCallback callback) {
        callbacks.put(key, callback);
    }

    @Override
    public boolean contains(String key) {
        return callbacks.containsKey(key);
    }

    @Override
    public BridgeCallback get(String key) {
        return callbacks.remove(key);
    }
}
