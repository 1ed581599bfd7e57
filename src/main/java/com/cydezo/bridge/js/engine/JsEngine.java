package com.cydezo.bridge.js.engine;

import java.lang.reflect.Type;

/**
 * Turns the JSON data of a page message into the model type registered for its handler.
 */
public interface JsEngine {
    <T> T parse(Type type, String json);

    <T> T parse(Class<T> clazz, String json);
}
