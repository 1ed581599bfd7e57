package com.cydezo.bridge.handler;

import java.util.Map;

/**
 * The native handlers of a bridge, by handler name.
 */
public interface HandlerRegistry {
    boolean hasHandler(String name);

    BridgeHandler getHandler(String name);

    /** Returns false when the name already had a handler (which is then replaced). */
    boolean registerHandler(String name, BridgeHandler handler);

    void registerHandlers(Map<String, BridgeHandler> handlers);

    void unregisterHandler(String name);

    void clear();
}
