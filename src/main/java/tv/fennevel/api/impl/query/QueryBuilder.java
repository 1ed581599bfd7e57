package tv.fennevel.api.impl.query;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The query of a udata (config data) request: the config keys to read, and whether the server
 * should answer with their fingerprints as well.
 */
public class QueryBuilder {

    private final List<String> keys = new ArrayList<>();
    private boolean flag;

    public QueryBuilder add(String key) {
        keys.add(key);
        return this;
    }

    public QueryBuilder setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    /** {"key": "k1,k2,..."} plus {"flag": "1"} when the flag is set. */
    public Map<String, String> build() {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("key", TextUtils.join(",", keys));
        if (flag) {
            query.put("flag", "1");
        }
        return query;
    }
}
