/*
 * Checks strings against precompiled patterns or a caller's regex. isValid, matchesRegex and
 * isValidPhone only forward to another method here. Empty text never matches.
 */
package com.cydezo.lib.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of strings: colours ("#RRGGBB" or "#AARRGGBB") and patterns such as phone numbers.
 */
public class ColorUtils {

    private static final Pattern COLOR = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");
    /**
     * Eleven digits whose first digit is 1.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isValidColor(String color) {
        return !TextUtils.isEmpty(color) && COLOR.matcher(color).matches();
    }

    public static boolean isValid(String color) {
        return isValidColor(color);
    }

    public static boolean isMatch(String regex, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // A null or empty regex falls back to the built-in mobile pattern.
        if (TextUtils.isEmpty(regex)) {
            return isMobileNumber(text);
        }
        // The regex is compiled on every call and must match the whole text. A malformed regex
        // throws PatternSyntaxException.
        return Pattern.matches(regex, text);
    }

    public static boolean matchesRegex(String regex, String text) {
        return isMatch(regex, text);
    }

    public static boolean isValidPhone(String regex, String text) {
        return isMatch(regex, text);
    }

    public static boolean isMobileNumber(String text) {
        return !TextUtils.isEmpty(text) && MOBILE.matcher(text).matches();
    }
}
