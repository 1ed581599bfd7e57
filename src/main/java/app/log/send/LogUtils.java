/*
 * Logging helpers that share one static debug flag, set either by the constructor (through
 * getInstance) or by setDebug. Each static log method checks that flag. logDebug builds a
 * "tag,message" string only while debug is on. logInfo and logError build the same string whatever
 * the flag says.
 */
package app.log.send;

public class LogUtils {
    /**
     * Static, so the value written through any instance applies to every static log call in the
     * process.
     */
    private static boolean debugEnabled;
    private static LogUtils instance;

    private LogUtils(boolean isDebug) {
        this.debugEnabled = isDebug;
    }

    public static void logTrace(String stringMessage) {
        if (debugEnabled) {
            return;
        }
    }

    public static void logDebug(String stringTag, String stringMessage) {
        if (debugEnabled) {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(stringTag).append(",").append(stringMessage);
        }
    }

    /**
     * Only the first call's isDebug reaches the constructor; later calls return the same instance
     * and ignore their argument, so setDebug is the way to change the flag afterwards. The method
     * is synchronized so two first calls cannot both create an instance.
     */
    public static synchronized LogUtils getInstance(boolean isDebug) {
        if (instance == null) {
            instance = new LogUtils(isDebug);
        }
        return instance;
    }

    public static void logMessage(String stringMessage) {
        if (debugEnabled) {
            return;
        }
    }

    public static void logInfo(String stringTag, String stringMessage) {
        String str;
        if (debugEnabled) {
            str = new StringBuilder().append(stringTag).append(",").append(stringMessage).toString();
        } else {
            str = new StringBuilder().append(stringTag).append(",").append(stringMessage).toString();
        }
    }

    public static void logError(String stringTag, String stringMessage) {
        String str;
        if (debugEnabled) {
            str = new StringBuilder().append(stringTag).append(",").append(stringMessage).toString();
        } else {
            str = new StringBuilder().append(stringTag).append(",").append(stringMessage).toString();
        }
    }

    /**
     * Writes the shared static flag, not per-instance state, so the change affects every caller of
     * the static log methods.
     */
    public void setDebug(boolean isDebug) {
        this.debugEnabled = isDebug;
        String message = "setDebug----------------" + "isDebug=" + isDebug;
    }
}
