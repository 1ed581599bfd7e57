/*
 * Copies a JSON array into a list of strings in index order; a non-string item, such as the number
 * 5, becomes its text "5".
 */
package com.tm.sdk.common;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    /** The array's items as strings. */
    public static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
