/*
 * Formats epoch milliseconds with a caller's pattern, the default locale and time zone. Each call
 * builds its own SimpleDateFormat, so calls share no formatter state.
 */
package com.cydezo.module.awesome.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times in milliseconds for the noble pages.
 */
public class DateFormatUtils {
    public static final String END_TIME_FORMAT = "yyyy-MM-dd";

    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
