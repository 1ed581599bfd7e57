/*
 * Receives the bridge's log lines at five levels, each with or without a throwable. debug and info
 * only forward to d and i with the same arguments.
 */
package com.cydezo.bridge.util;

/**
 * Log sink of the bridge, given by the app through BridgeConfig.
 */
public interface Logger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void log(String tag, Throwable throwable);

    void d(String tag, String msg, Throwable throwable);

    void e(String tag, String msg, Throwable throwable);

    void i(String tag, String msg, Throwable throwable);

    void v(String tag, String msg, Throwable throwable);

    void w(String tag, String msg, Throwable throwable);

    /**
     * Forwards unchanged, so an implementation only has to provide d.
     */
    default void debug(String tag, String msg) {
        d(tag, msg);
    }

    default void info(String tag, String msg) {
        i(tag, msg);
    }
}
