/*
 * Forwards each log call to the static methods of com.cydezo.lib.util.logger.Logger. The name is
 * written in full because this package also has a class called Logger. Several methods are aliases
 * that reach a target through another method here, such as e, logError and exception. The nested
 * LogUtil.Logger only inherits these static methods.
 */
package com.cydezo.lib.util;

/**
 * Log calls of the app, passed to the library's logger (com.cydezo.lib.util.logger.Logger).
 * LogUtil.Logger is the same set of calls under the name some callers import.
 */
public class LogUtil {

    public static final class Logger extends LogUtil {
    }

    public static void d(String tag, Object msg) {
        // String.valueOf turns a null message into "null" and any other object into its toString,
        // because the target takes a String.
        com.cydezo.lib.util.logger.Logger.tagDebug(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        com.cydezo.lib.util.logger.Logger.debug(msg);
    }

    public static void info(String tag, String msg, Object... args) {
        // args go on to the target for formatting msg; nothing is formatted here.
        com.cydezo.lib.util.logger.Logger.tagInfo(tag, msg, args);
    }

    public static void verbose(String msg) {
        com.cydezo.lib.util.logger.Logger.verbose(msg);
    }

    public static void e(String tag, Throwable tr) {
        tagException(tag, tr);
    }

    public static void tagDebug(String tag, String msg, Object... args) {
        com.cydezo.lib.util.logger.Logger.tagDebug(tag, msg, args);
    }

    public static void tagInfo(String tag, String msg, Object... args) {
        com.cydezo.lib.util.logger.Logger.tagInfo(tag, msg, args);
    }

    public static void tagVerbose(String tag, String msg, Object... args) {
        com.cydezo.lib.util.logger.Logger.tagVerbose(tag, msg, args);
    }

    public static void tagWarn(String tag, String msg, Object... args) {
        com.cydezo.lib.util.logger.Logger.tagWarn(tag, msg, args);
    }

    public static void tagError(String tag, String msg, Object... args) {
        com.cydezo.lib.util.logger.Logger.tagError(tag, msg, args);
    }

    public static void tagObject(String tag, Object object) {
        com.cydezo.lib.util.logger.Logger.tagObject(tag, object);
    }

    public static void tagException(String tag, Throwable tr) {
        com.cydezo.lib.util.logger.Logger.tagException(tag, tr);
    }

    public static void logObject(Object object) {
        com.cydezo.lib.util.logger.Logger.logObject(object);
    }

    public static void logObject(String tag, String msg) {
        // The message string is handed over as the object to log, not as text to format.
        tagObject(tag, msg);
    }

    public static void logException(Throwable tr) {
        com.cydezo.lib.util.logger.Logger.logException(tr);
    }

    public static void logError(Throwable tr) {
        logException(tr);
    }

    public static void exception(Throwable tr) {
        logException(tr);
    }
}
