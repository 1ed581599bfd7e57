package com.cydezo.lib.util.logger;

import c.h.a.a_2;
import c.h.a.j_2;
import c.h.a.l;
import c.h.a.m;

/**
 * Logger封装类
 * 提供日志输出，异常捕获上报接口
 */

public final class Logger {

    /**
     * Priority, tag, message and throwable are passed straight to j_2 as given.
     */
    public static void log(int priority, String tag, String msg, Throwable tr) {
        j_2.a(priority, tag, msg, tr);
    }

    public static void info(String tag, Object... args) {
        j_2.a(tag, args);
    }

    public static void debug(String tag, Object... args) {
        j_2.a(null, tag, args);
    }

    public static void warn(String tag, Object... args) {
        j_2.c(tag, args);
    }

    public static void error(String tag, Object... args) {
        j_2.d(tag, args);
    }

    public static void verbose(String tag, Object... args) {
        j_2.e(tag, args);
    }

    public static void tagDebug(String tag, String msg, Object... args) {
        getTagLogger(tag).c(msg, args);
    }

    public static void tagVerbose(String tag, String msg, Object... args) {
        getTagLogger(tag).a(null, msg, args);
    }

    public static void tagWarn(String tag, String msg, Object... args) {
        getTagLogger(tag).b(msg, args);
    }

    public static void tagInfo(String tag, String msg, Object... args) {
        getTagLogger(tag).d(msg, args);
    }

    public static void tagError(String tag, String msg, Object... args) {
        getTagLogger(tag).f(msg, args);
    }

    public static void logObject(Object object) {
        j_2.a(object);
    }

    public static m getTagLogger(String tag){

        return j_2.b(tag);
    }

    public static void setTag(String tag){
        j_2.c(tag);
    }

    public static void tagObject(String tag, Object object) {
        getTagLogger(tag).a(object);
    }

    public static void tagMessage(String tag, String msgs) {
        getTagLogger(tag).c(msgs);
    }

    public static void logException(Throwable tr) {
        // Caught exceptions are reported with a fixed message and no format arguments.
        reportError(tr, "自定义捕获异常");
    }

    public static void tagException(String tag, Throwable tr) {
        getTagLogger(tag);
        reportError(tr, "自定义捕获异常");
    }

    public static void reportError(Throwable tr, String msg, Object... args) {

        // The exception is logged locally first, then sent to ErrorReporter with the message
        // already formatted.
        j_2.a(tr, msg, args);
        ErrorReporter.report("", formatMessage(msg, args), tr);
    }

    public static void tagReportError(String tag, Throwable tr, String msg, Object... args) {

        getTagLogger(tag);
        reportError(tr, msg, args);
    }

    public static void logMessage(String msg) {
        j_2.a(msg);
    }

    public static void tagVerboseMessage(String tag, String msgs) {
        getTagLogger(tag).a(msgs);
    }

    /**
     * 配置日志输出格式与开关，并初始化错误上报
     */
    public static void setLogEnabled(String tag,final boolean enabled){
        // Built once per call; each call installs a new adapter built from these settings.
        final l settings = l.a().a(false)
                .a(3).b(5).a();


        // The adapter's answer depends only on the captured enabled flag, whatever the priority or
        // tag.
        a_2 logAdapter = new a_2(settings) {
            @Override
            public boolean a (int priority, String tag) {
                return enabled;
            }
        };
        j_2.a(logAdapter);
        // Error reporting is initialised only after the log adapter is installed.
        ErrorReporter.init(tag);
    }

    private static String formatMessage(String msg, Object... args) {
        // With no arguments the message is used as-is, so a literal % is safe. With arguments,
        // String.format applies and throws on a pattern that does not match them.
        return (args == null || args.length == 0)
                ? msg : String.format(msg, args);
    }
}
