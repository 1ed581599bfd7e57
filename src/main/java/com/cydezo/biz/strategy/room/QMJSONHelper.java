package com.cydezo.biz.strategy.room;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads models from a JSON response: the response itself, or its "data" member when it is an
 * envelope. Empty or malformed input gives null (object) or an empty list.
 */
public class QMJSONHelper {
    private static final Gson GSON = new Gson();
    private final JsonElement root;

    public QMJSONHelper(String json) {
        JsonElement parsed = null;
        try {
            parsed = json == null ? null : new JsonParser().parse(json);
        } catch (RuntimeException ignored) {
        }
        this.root = parsed;
    }

    public QMJSONHelper(JsonObject object) {
        this.root = object;
    }

    private JsonElement payload() {
        if (root != null && root.isJsonObject() && root.getAsJsonObject().has("data")) {
            return root.getAsJsonObject().get("data");
        }
        return root;
    }

    public <T> T parseObject(Class<T> type) {
        JsonElement element = payload();
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        return GSON.fromJson(element, type);
    }

    public <T> List<T> parseList(Class<T> type) {
        List<T> list = new ArrayList<>();
        JsonElement element = payload();
        if (element != null && element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                list.add(GSON.fromJson(item, type));
            }
        }
        return list;
    }
}
