package com.cydezo.module.awesome.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads the times the server sends ("yyyy-MM-dd HH:mm:ss", or seconds since the epoch).
 */
public class TimeUtils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The time in seconds since the epoch (its one caller subtracts two to get a countdown in seconds); 0 when it can not be read. */
    public static long parseTime(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        if (time.matches("\\d+")) {
            return Long.parseLong(time);
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(time).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }
}
