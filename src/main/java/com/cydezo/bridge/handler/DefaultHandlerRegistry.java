/*
 * Keeps the bridge's native handlers in a concurrent map keyed by handler name, so threads can
 * look up and register handlers without outside locking. Lookups treat a null name as absent.
 * Registering again under an existing name replaces the old handler.
 */
package com.cydezo.bridge.handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultHandlerRegistry implements HandlerRegistry {
    private final Map<String, BridgeHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public boolean hasHandler(String name) {
        // The null check comes first because ConcurrentHashMap throws on a null key.
        return name != null && handlers.containsKey(name);
    }

    @Override
    public BridgeHandler getHandler(String name) {
        return name == null ? null : handlers.get(name);
    }

    @Override
    public boolean registerHandler(String name, BridgeHandler handler) {
        // put returns the handler it displaced, so false means one was replaced. A null name or
        // handler throws, since the map accepts no nulls.
        return handlers.put(name, handler) == null;
    }

    @Override
    public void registerHandlers(Map<String, BridgeHandler> map) {
        if (map != null) {
            handlers.putAll(map);
        }
    }

    @Override
    public void unregisterHandler(String name) {
        handlers.remove(name);
    }

    @Override
    public void clear() {
        handlers.clear();
    }
}
