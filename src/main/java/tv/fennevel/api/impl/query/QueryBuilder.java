package tv.fennevel.api.impl.query;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters, sent as one JSON string (build) or as a query map (buildMap). */
public class QueryBuilder {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public QueryBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /** The udata config key to read. */
    public QueryBuilder setKey(String key) {
        return put("key", key);
    }

    public String build() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignored) {
            }
        }
        return json.toString();
    }

    public Map<String, String> buildMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }
}
