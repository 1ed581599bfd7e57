/*
 * Wraps SharedPreferences files, with one cached PrefsUtil per file name and the file itself
 * opened lazily from the app context on first access. Primitive getters and setters map directly
 * onto the preference types, while objects go through a shared Gson and are stored as JSON
 * strings. The model store keys each model by its class's full name, so save and load pair up by
 * class. Most writes use apply; only the putBoolean and putInt overloads whose commit is true
 * write synchronously.
 */
package com.cydezo.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences of one name. Objects are kept as JSON; the model store keeps a model under
 * its class name.
 */
public class PrefsUtil {

    /**
     * The file behind getInstance() and all its no-argument aliases, so the model, object and JSON
     * stores share this one file.
     */
    private static final String DEFAULT_NAME = "default_prefs";
    /**
     * Guarded by the synchronized getInstance. Entries are never removed, so each name maps to one
     * instance for the life of the process.
     */
    private static final Map<String, PrefsUtil> INSTANCES = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final String name;
    /**
     * Null until sp() first runs, so creating an instance does not touch the context.
     */
    private SharedPreferences prefs;

    private PrefsUtil(String name) {
        this.name = name;
    }

    /**
     * Repeated calls with the same name return the same object.
     */
    public static synchronized PrefsUtil getInstance(String name) {
        PrefsUtil p = INSTANCES.get(name);
        if (p == null) {
            p = new PrefsUtil(name);
            INSTANCES.put(name, p);
        }
        return p;
    }

    public static PrefsUtil getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static PrefsUtil getDefault() {
        return getInstance();
    }

    public static PrefsUtil getDefaultPrefs() {
        return getInstance();
    }

    public static PrefsUtil getPrefs() {
        return getInstance();
    }

    public static PrefsUtil getModelStore() {
        return getInstance();
    }

    public static PrefsUtil getObjectStore() {
        return getInstance();
    }

    public static PrefsUtil getJsonStore() {
        return getInstance();
    }

    public static PrefsUtil getPrefs(String name) {
        return getInstance(name);
    }

    public static PrefsUtil get(String name) {
        return getInstance(name);
    }

    public static PrefsUtil getShared(String name) {
        return getInstance(name);
    }

    public static PrefsUtil of(String name) {
        return getInstance(name);
    }

    public static PrefsUtil with(String name) {
        return getInstance(name);
    }

    public static PrefsUtil forNamespace(String name) {
        return getInstance(name);
    }

    public static PrefsUtil forPackage(String name) {
        return getInstance(name);
    }

    public static PrefsUtil getByName(String name) {
        return getInstance(name);
    }

    /**
     * Fetched once and then reused; every read and write below goes through here.
     */
    private SharedPreferences sp() {
        if (prefs == null) {
            prefs = AppInitHelper.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * commit writes to disk synchronously and returns whether it worked, and that result is
     * ignored here. apply updates memory at once and queues the disk write.
     */
    private void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public String getString(String key) {
        // An absent key reads as the empty string here, but getObject passes null as the default
        // so it can detect absence.
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public String readString(String key, String def) {
        return getString(key, def);
    }

    public void putString(String key, String value) {
        // Putting a null string removes the key, which is how putObject(key, null) clears an
        // entry.
        save(sp().edit().putString(key, value), false);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(String key, boolean value, boolean commit) {
        save(sp().edit().putBoolean(key, value), commit);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public void putInt(String key, int value) {
        putInt(key, value, false);
    }

    public void putInt(String key, int value, boolean commit) {
        save(sp().edit().putInt(key, value), commit);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public long getLongValue(String key) {
        return getLong(key);
    }

    public void putLong(String key, long value) {
        save(sp().edit().putLong(key, value), false);
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float def) {
        return sp().getFloat(key, def);
    }

    public void putFloat(String key, float value) {
        save(sp().edit().putFloat(key, value), false);
    }

    /**
     * Stores the value under the preference type that matches it; other objects are kept as JSON.
     */
    public void put(String key, Object value) {
        // The boxed types are checked in a fixed order. A Double or Short is not a preference
        // type, so it falls through to the JSON branch and is stored as a string.
        SharedPreferences.Editor editor = sp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // Because this is stored as JSON text, it reads back through getObject and not through
            // get(key, def) with a non-string default.
            editor.putString(key, GSON.toJson(value));
        }
        save(editor, false);
    }

    /**
     * Reads the value of the default's type, or the default when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        // The contains check tells an absent key from a stored one; getAll then supplies the value
        // whatever its type.
        if (!sp().contains(key)) {
            return def;
        }
        Object v = sp().getAll().get(key);
        // A type mismatch falls back to the default: with default 0, an Integer, a stored Long 5L
        // gives 0 and a stored Integer 5 gives 5. A null default skips the check, so a wrong T
        // shows only when the caller uses the value.
        if (def == null || def.getClass().isInstance(v)) {
            return (T) v;
        }
        return def;
    }

    public <T> T get(String key, TypeToken<T> token) {
        return getObject(key, token);
    }

    public <T> T get(Class<T> cls) {
        return getObject(cls);
    }

    public void putObject(String key, Object value) {
        putString(key, value == null ? null : GSON.toJson(value));
    }

    public <T> T getObject(String key, Class<T> cls) {
        // Reading with a null default lets fromJson see a missing key and return null.
        return fromJson(getString(key, null), cls);
    }

    public <T> T getObject(String key, TypeToken<T> token) {
        return fromJson(getString(key, null), token.getType());
    }

    public <T> T getObject(Class<T> cls) {
        // The key is the class's full name, for example a.b.User, which is the same key save
        // writes.
        return getObject(cls.getName(), cls);
    }

    /** The stored model, or a new one with its defaults when none was saved yet. */
    public <T> T load(Class<T> cls) {
        T model = getObject(cls);
        try {
            // A missing model is built with the no-argument constructor and is not stored until
            // save is called. A class without an accessible no-argument constructor, or one whose
            // constructor throws, gives null.
            return model != null ? model : cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Keyed by the runtime class, so a subclass instance is stored under the subclass name and
     * load(Base.class) does not find it.
     */
    public void save(Object model) {
        if (model != null) {
            putObject(model.getClass().getName(), model);
        }
    }

    /**
     * Null or empty text and JSON that Gson cannot parse into the type all give null, so corrupt
     * data reads like absent data.
     */
    private static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean contains(String key) {
        return sp().contains(key);
    }

    public void remove(String key) {
        save(sp().edit().remove(key), false);
    }

    public void clear() {
        // Empties only this name's file; other names keep their keys.
        save(sp().edit().clear(), false);
    }
}
