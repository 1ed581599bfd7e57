/*
 * Wraps one shared Gson instance to turn objects into JSON text and back, to parse text into trees
 * and to read typed fields from a JsonObject. The fromJson methods, parse and the numeric getters
 * catch exceptions and give null or the caller's default; toJson does not catch. List helpers
 * convert an array element by element and drop the elements that fail.
 */
package com.cydezo.lib.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON through Gson. Reads of malformed text give null (or an empty list) instead of throwing.
 */
public class JsonUtil {

    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Gson gives null for null or empty text, and caught syntax or type errors also give
            // null, so null does not tell these cases apart.
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> token) {
        try {
            // TypeToken keeps generic arguments, e.g. new TypeToken<List<String>>(){} for a list
            // of strings.
            return GSON.fromJson(json, token.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The parsed tree, as the type the caller expects (JsonObject, JsonArray...); null when the
     * text is not JSON. The type is not checked here: a tree of another type fails with a
     * ClassCastException where the caller assigns it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends JsonElement> T parse(String json) {
        try {
            return (T) new JsonParser().parse(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonObject toJsonObject(String json) {
        // Declared as JsonElement, so the unchecked cast in parse cannot fail here; a top-level
        // array or primitive gives null.
        JsonElement e = parse(json);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static <T> List<T> toList(JsonElement json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Null, object or primitive input gives an empty list that the caller may modify.
        if (json == null || !json.isJsonArray()) {
            return list;
        }
        for (JsonElement e : json.getAsJsonArray()) {
            // JSON nulls and elements that fail to convert become null and are skipped, so the
            // list may be shorter than the array.
            T item = fromJson(e, cls);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        // Text that does not parse reaches toList as null and gives an empty list.
        return toList(parse(json), cls);
    }

    /**
     * JSON that was stored as a quoted string is turned back into the JSON it holds.
     */
    public static String normalize(String json) {
        if (json == null) {
            return "";
        }
        String s = json.trim();
        // A quoted string is decoded once by Gson, so the stored text "{\"a\":1}" in quotes yields
        // {"a":1}; a string that cannot be decoded gives "".
        if (s.startsWith("\"")) {
            String inner = fromJson(s, String.class);
            return inner == null ? "" : inner;
        }
        return s;
    }

    public static String unwrap(String json) {
        return normalize(json);
    }

    public static JsonObject getJsonObject(JsonObject obj, String key) {
        if (obj == null || !obj.has(key) || !obj.get(key).isJsonObject()) {
            return null;
        }
        return obj.getAsJsonObject(key);
    }

    public static String getString(JsonObject obj, String key) {
        // A missing key and a JSON null both give "", which callers cannot tell from an empty
        // string.
        if (obj == null || !obj.has(key) || obj.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = obj.get(key);
        // Numbers and booleans come back as text (12 gives "12"); objects and arrays come back as
        // compact JSON.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int getInt(JsonObject obj, String key, int def) {
        try {
            // A missing key makes get return null, and the resulting NullPointerException gives
            // def, as do a null obj and non-numeric values; a numeric 12.7 truncates to 12, while
            // the string "12.7" gives def.
            return obj.get(key).getAsInt();
        } catch (Exception e) {
            return def;
        }
    }

    public static long getLong(JsonObject obj, String key, long def) {
        try {
            // Same fallback rules as getInt, with long range.
            return obj.get(key).getAsLong();
        } catch (Exception e) {
            return def;
        }
    }

    public static float getFloat(JsonObject obj, String key, float def) {
        try {
            return obj.get(key).getAsFloat();
        } catch (Exception e) {
            return def;
        }
    }
}
