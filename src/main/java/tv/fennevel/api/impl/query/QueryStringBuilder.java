/*
 * Appends key=value pairs in call order, separated by &, with key and value both form-encoded as
 * UTF-8.
 */
package tv.fennevel.api.impl.query;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** A URL-encoded query string: a=1&b=2. */
public class QueryStringBuilder {

    private final StringBuilder query = new StringBuilder();

    public QueryStringBuilder add(String key, Object value) {
        if (query.length() > 0) {
            query.append('&');
        }
        // A null value becomes an empty value: add("a", null) then add("b c", 2) gives a=&b+c=2.
        query.append(encode(key)).append('=').append(encode(value == null ? "" : String.valueOf(value)));
        return this;
    }

    public String build() {
        return query.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not reached.
            throw new AssertionError(e);
        }
    }
}
