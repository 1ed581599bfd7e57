/*
 * Declares a typed key-value storage contract. Put methods store an int, String, boolean, float or
 * long under a key, and each get method takes a def argument of the same type. Arbitrary objects
 * are stored and read back through a reflective Type.
 */
package com.cydezo.bridge.util;

import androidx.annotation.NonNull;

import java.lang.reflect.Type;

public interface KeyValueStore {

    void putInt(@NonNull String k, int v);

    void putString(@NonNull String k, @NonNull String v);

    void putBoolean(@NonNull String k, boolean v);

    void putFloat(@NonNull String k, float v);

    void putLong(@NonNull String k, long v);

    int getInt(@NonNull String k, int def);

    String getString(@NonNull String k, @NonNull String def);

    boolean getBoolean(@NonNull String k, boolean def);

    float getFloat(@NonNull String k, float def);

    long getLong(@NonNull String k, long def);

    void putObject(String key, Object object);

    <T> T getObject(String key, Type typeOfT);
}
