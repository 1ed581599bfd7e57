package tv.fennevel.analytics.h;

import java.util.Locale;

/** Formats a duration in milliseconds for the log: "850ms", "1.25s", "2m 5s". */
public class DurationFormatter {

    public static String format(long millis) {
        if (millis < 1000) {
            return millis + "ms";
        }
        if (millis < 60 * 1000) {
            return String.format(Locale.US, "%.2fs", millis / 1000f);
        }
        return (millis / 60000) + "m " + (millis % 60000) / 1000 + "s";
    }
}
