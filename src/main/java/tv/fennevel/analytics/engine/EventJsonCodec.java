/*
 * Converts between LogEventModel and its JSON event configs by reflection over the model's public
 * fields. toMap reads the set fields out as strings, readEvent builds a model from the object
 * stored under one event id, and readEventIds lists the ids. Both readers load the whole stream
 * through readJson, which closes it and yields null for text that is not a JSON object.
 */
package tv.fennevel.analytics.engine;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.fennevel.analytics.LogEventModel;

/**
 * Event configs in assets/events*.json: one JSON object whose keys are event ids and whose values
 * hold the LogEventModel fields of that event.
 */
public class EventJsonCodec {

    /** The model's non-empty public fields as strings. */
    public static Map<String, String> toMap(LogEventModel model) {
        Map<String, String> map = new LinkedHashMap<>();
        if (model == null) {
            return map;
        }
        // getFields returns public fields only, inherited ones included; static fields are skipped
        // because they hold no per-event value.
        for (Field field : LogEventModel.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(model);
                // Null and empty strings are left out, but int fields are always present because
                // their boxed 0 is neither: a new model gives new_flag=0, evid=0, position=0 and
                // its timestamp.
                if (value != null && !"".equals(value)) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return map;
    }

    /** The model configured under eventId, or null. The stream is closed. */
    public static LogEventModel readEvent(InputStream is, String eventId) throws IOException {
        JSONObject root = readJson(is);
        // A missing root, a null id, or an id whose value is not a JSON object all give null.
        JSONObject json = root == null || eventId == null ? null : root.optJSONObject(eventId);
        if (json == null) {
            return null;
        }
        LogEventModel model = new LogEventModel();
        Iterator<String> keys = json.keys();
        // Keys that name no public field, or a field of a type other than int, long or String, are
        // skipped, so a config may carry extra keys; optInt gives 0 for a value that is not a
        // number.
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Field field = LogEventModel.class.getField(key);
                if (field.getType() == int.class) {
                    field.setInt(model, json.optInt(key));
                } else if (field.getType() == long.class) {
                    field.setLong(model, json.optLong(key));
                } else if (field.getType() == String.class) {
                    field.set(model, json.optString(key));
                }
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            }
        }
        return model;
    }

    /** All event ids of the file, or null when it is no JSON object. The stream is closed. */
    public static List<String> readEventIds(InputStream is) throws IOException {
        JSONObject root = readJson(is);
        if (root == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            ids.add(keys.next());
        }
        return ids;
    }

    private static JSONObject readJson(InputStream is) throws IOException {
        // try-with-resources closes the caller's stream on every path; an IOException from reading
        // is passed on, not caught.
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The text is decoded as UTF-8; a JSONException from malformed or non-object text
            // becomes null.
            return new JSONObject(out.toString("UTF-8"));
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
