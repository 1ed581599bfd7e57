package com.cydezo.bridge.js.engine;

/**
 * Writes a native message as the JSON text that is handed to the page.
 */
public interface JsLoader {
    String serialize(Object message);
}
