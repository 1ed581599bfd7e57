package tv.fennevel.api.impl.query;

import java.util.HashMap;

/** The "key" query parameter of a request; a changing key keeps caches from answering it. */
public class QueryKey extends HashMap<String, String> {

    public QueryKey(String key) {
        put("key", key);
    }
}
