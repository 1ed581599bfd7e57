/*
 * Formats and reads times in the default locale and time zone: today's date, the current year and
 * month, whether the present moment lies between two text bounds, whether a stamp is still ahead,
 * and a clock-style duration. The private parse turns a bound into epoch milliseconds, or into the
 * given default, which keeps a missing bound open.
 */
package com.cydezo.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * A new SimpleDateFormat per call, because that class holds mutable state and is not
     * thread-safe.
     */
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getToday() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String getTodayDate() {
        return getToday();
    }

    public static String getCurrentDate() {
        return getToday();
    }

    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getCurrentMonth() {
        // Calendar.MONTH counts from 0, so January gives "1"; there is no zero padding.
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /**
     * Times are "yyyy-MM-dd HH:mm:ss" strings (a date alone is also read); an unreadable bound
     * counts as open.
     */
    public static boolean isNowBetween(String begin, String end) {
        long now = System.currentTimeMillis();
        long b = parse(begin, Long.MIN_VALUE);
        long e = parse(end, Long.MAX_VALUE);
        // Both ends are inclusive.
        return now >= b && now <= e;
    }

    public static boolean isInTimeRange(String begin, String end) {
        return isNowBetween(begin, end);
    }

    public static boolean isNowInRange(String begin, String end) {
        return isNowBetween(begin, end);
    }

    private static long parse(String time, long def) {
        if (time == null || time.isEmpty()) {
            return def;
        }
        // The longest pattern comes first because SimpleDateFormat.parse may stop before the end
        // of the text; "yyyy-MM-dd" tried first would read a full timestamp as midnight and drop
        // its time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.getDefault()).parse(time).getTime();
            } catch (ParseException ignored) {
            }
        }
        try {
            long v = Long.parseLong(time);
            // A bare number below 10^11 is taken as epoch seconds, so 1700000000 becomes
            // 1700000000000 ms.
            return v < 100000000000L ? v * 1000 : v;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The time is in seconds when below 10^11, else in milliseconds.
     */
    public static boolean isAfterNow(long time) {
        long ms = time < 100000000000L ? time * 1000 : time;
        return ms > System.currentTimeMillis();
    }

    /**
     * 125 seconds give "02:05"; an hour or more gives "01:02:05".
     */
    public static String formatDuration(long seconds) {
        // 3725 seconds give h=1, m=(3725%3600)/60=2 and s=5, so "01:02:05"; hours do not wrap at
        // 24.
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }
}
