package app.log.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters (or headers) as name/value pairs, kept in the order they were put.
 */
public class RequestParams {
    private final List<String> keys = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    /** Puts a pair; a name put again keeps its place and takes the new value. */
    public void put(String key, String value) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            values.set(index, value);
        } else {
            keys.add(key);
            values.add(value);
        }
    }

    public int size() {
        return keys.size();
    }

    public String getKey(int index) {
        return keys.get(index);
    }

    public String getValue(int index) {
        return values.get(index);
    }

    public void clear() {
        keys.clear();
        values.clear();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(keys.get(i)).append('=').append(values.get(i));
        }
        return sb.toString();
    }
}
