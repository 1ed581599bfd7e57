/*
 * Static facade over the orhanobut Logger library: plain, tagged and object log calls forward to
 * it, and reportError both logs a throwable and hands a formatted message to ErrorReporter.
 * setLogEnabled sets things up: it installs the pretty-format Android adapter whose isLoggable
 * gate turns all output on or off, and it initializes ErrorReporter with the given tag. Tagged
 * variants get a Printer through getTagLogger, which attaches the tag with Logger.t.
 */
package com.cydezo.lib.util.logger;

import com.cydezo.lib.util.ErrorReporter;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Printer;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * Logger封装类
 * 提供日志输出，异常捕获上报接口
 */

public final class Logger {

    /**
     * Priority, tag, message and throwable are passed straight to the logger as given.
     */
    public static void log(int priority, String tag, String msg, Throwable tr) {
        // Nothing is formatted or filtered here; whether the line is printed is decided by the
        // adapters added in setLogEnabled.
        com.orhanobut.logger.Logger.log(priority, tag, msg, tr);
    }

    public static void info(String tag, Object... args) {
        com.orhanobut.logger.Logger.i(tag, args);
    }

    public static void debug(String tag, Object... args) {
        com.orhanobut.logger.Logger.d(tag, args);
    }

    public static void warn(String tag, Object... args) {
        com.orhanobut.logger.Logger.w(tag, args);
    }

    public static void error(String tag, Object... args) {
        com.orhanobut.logger.Logger.e(tag, args);
    }

    public static void verbose(String tag, Object... args) {
        com.orhanobut.logger.Logger.v(tag, args);
    }

    public static void tagDebug(String tag, String msg, Object... args) {
        getTagLogger(tag).i(msg, args);
    }

    public static void tagVerbose(String tag, String msg, Object... args) {
        getTagLogger(tag).v(msg, args);
    }

    public static void tagWarn(String tag, String msg, Object... args) {
        getTagLogger(tag).w(msg, args);
    }

    public static void tagInfo(String tag, String msg, Object... args) {
        getTagLogger(tag).d(msg, args);
    }

    public static void tagError(String tag, String msg, Object... args) {
        getTagLogger(tag).e(msg, args);
    }

    public static void v(String tag, String msg) {
        getTagLogger(tag).v(msg);
    }

    public static void tagFatal(String tag, String msg, Object... args) {
        getTagLogger(tag).wtf(msg, args);
    }

    public static void tagThrowable(String tag, String msg, Throwable tr) {
        getTagLogger(tag).e(tr, msg);
    }

    public static void printThrowable(Throwable tr) {
        com.orhanobut.logger.Logger.e(tr, "");
    }

    public static void logObject(Object object) {
        com.orhanobut.logger.Logger.d(object);
    }

    /**
     * Logger.t stores the tag for the next log call made on this thread and returns the library's
     * shared printer, so the tag applies once and is not kept for later calls.
     */
    public static Printer getTagLogger(String tag){

        return com.orhanobut.logger.Logger.t(tag);
    }

    public static void setTag(String tag){
        com.orhanobut.logger.Logger.t(tag);
    }

    public static void tagObject(String tag, Object object) {
        getTagLogger(tag).d(object);
    }

    public static void tagMessage(String tag, String msgs) {
        getTagLogger(tag).d(msgs);
    }

    public static void logException(Throwable tr) {
        reportError(tr, "自定义捕获异常");
    }

    public static void tagException(String tag, Throwable tr) {
        // The returned printer is dropped on purpose of its side effect: the tag stored by
        // Logger.t applies to the error line that reportError logs next.
        getTagLogger(tag);
        reportError(tr, "自定义捕获异常");
    }

    public static void reportError(Throwable tr, String msg, Object... args) {

        // The local log line is written before reporting, so it appears even if the report throws;
        // the report itself always carries an empty tag.
        com.orhanobut.logger.Logger.e(tr, msg, args);
        ErrorReporter.report("", formatMessage(msg, args), tr);
    }

    public static void tagReportError(String tag, Throwable tr, String msg, Object... args) {

        getTagLogger(tag);
        reportError(tr, msg, args);
    }

    public static void logMessage(String msg) {
        com.orhanobut.logger.Logger.d(msg);
    }

    public static void tagVerboseMessage(String tag, String msgs) {
        getTagLogger(tag).v(msgs);
    }

    /**
     * 配置日志输出格式与开关，并初始化错误上报
     */
    public static void setLogEnabled(String tag,final boolean enabled){
        // Every line uses this strategy: no thread line, a three-frame method trace, and an offset
        // of five frames before that trace starts.
        final FormatStrategy settings = PrettyFormatStrategy.newBuilder().showThreadInfo(false)
                .methodCount(3).methodOffset(5).build();


        AndroidLogAdapter logAdapter = new AndroidLogAdapter(settings) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Priority and tag are ignored, so every level is switched on or off together by
                // the flag captured at setup.
                return enabled;
            }
        };
        // Each call adds one more adapter, and ErrorReporter is initialized with the given tag
        // every time this runs.
        com.orhanobut.logger.Logger.addLogAdapter(logAdapter);
        ErrorReporter.init(tag);
    }

    private static String formatMessage(String msg, Object... args) {
        // With no arguments the message is returned as is, so a '%' in it is never parsed;
        // otherwise it is formatted, e.g. ("id=%d", 7) gives "id=7".
        return (args == null || args.length == 0)
                ? msg : String.format(msg, args);
    }
}
