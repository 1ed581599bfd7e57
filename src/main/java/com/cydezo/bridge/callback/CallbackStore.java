package com.cydezo.bridge.callback;

/**
 * Callbacks of native calls that wait for the page's answer, by key.
 */
public interface CallbackStore {
    void put(String key, BridgeCallback callback);

    boolean contains(String key);

    /** Returns the callback and forgets it: each answer is delivered once. */
    BridgeCallback get(String key);
}
