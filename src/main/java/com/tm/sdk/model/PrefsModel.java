/*
 * Base for the SDK's stored models: each subclass names a private preferences file, and typed
 * helpers read a key with a default or write it.
 */
package com.tm.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A model whose values are kept in its own preferences file, so they outlive the process.
 */
abstract class PrefsModel {
    private final SharedPreferences prefs;

    PrefsModel(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean has(String key) {
        return prefs.contains(key);
    }

    String str(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * Each key keeps the type it was written with; reading an int key through lng throws
     * ClassCastException.
     */
    int num(String key, int def) {
        return prefs.getInt(key, def);
    }

    long lng(String key, long def) {
        return prefs.getLong(key, def);
    }

    void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
