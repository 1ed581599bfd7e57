/*
 * Measures named durations with SystemClock.elapsedRealtime. start records a start time, and stop
 * turns it into a stored duration, which getDuration returns. Both live in static concurrent maps,
 * so a measurement started on one thread can be stopped or read on another.
 */
package tv.fennevel.analytics.h;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/** Start times and measured durations, keyed by name; 0 means "none recorded". */
public class PerfTimer {

    private static final ConcurrentHashMap<String, Long> durations = new ConcurrentHashMap<>();

    /** Start times (elapsedRealtime) of running measurements. */
    public static class Timings {
        private static final ConcurrentHashMap<String, Long> starts = new ConcurrentHashMap<>();

        public static long get(String key) {
            Long value = starts.get(key);
            return value == null ? 0 : value;
        }

        public static void put(String key, long time) {
            starts.put(key, time);
        }

        public static void remove(String key) {
            starts.remove(key);
        }
    }

    public static void start(String key) {
        // Starting a key that is already running restarts it; elapsedRealtime counts from boot,
        // including deep sleep, and is unaffected by wall-clock changes.
        Timings.put(key, SystemClock.elapsedRealtime());
    }

    /** Ends the measurement started under key and keeps its duration. */
    public static long stop(String key) {
        long start = Timings.get(key);
        // A key that was never started, or is already stopped, gives 0 and leaves any earlier
        // duration in place.
        if (start <= 0) {
            return 0;
        }
        // E.g. a start at 5000 and a stop at 6250 give 1250, which is kept until remove or the
        // next stop of the same key.
        long duration = SystemClock.elapsedRealtime() - start;
        durations.put(key, duration);
        Timings.remove(key);
        return duration;
    }

    public static long getDuration(String key) {
        Long value = durations.get(key);
        return value == null ? 0 : value;
    }

    public static void remove(String key) {
        durations.remove(key);
        Timings.remove(key);
    }
}
