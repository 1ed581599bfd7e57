package com.cydezo.lib.util;

import java.util.List;

/**
 * JsonUtil under the name some callers use.
 */
public class JsonUtils extends JsonUtil {

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        return parseList(json, cls);
    }
}
