/*
 * Null-tolerant text helpers: emptiness and blank checks, equality through TextUtils, and cutting
 * text to a length with an ellipsis. truncate gives the same result as ellipsize.
 */
package com.cydezo.lib.util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // Text made only of whitespace also counts as blank, since trim() strips characters up to
        // and including the space from both ends.
        return s == null || s.trim().isEmpty();
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * The first max characters, with "..." when the text was longer.
     */
    public static String ellipsize(String s, int max) {
        // For example, ellipsize("abcdef", 4) gives "abcd..." while "abcd" comes back unchanged,
        // so a result can be three characters longer than max.
        if (s == null || s.length() <= max) {
            return s;
        }
        return s.substring(0, max) + "...";
    }

    public static String truncate(String s, int max) {
        return ellipsize(s, max);
    }
}
