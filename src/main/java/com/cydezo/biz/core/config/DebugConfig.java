/*
 * Holds the build facts as static fields seeded from BuildConfig. init overwrites debug, build
 * type, flavor and suffix, and each getter returns the current field, so anything read before init
 * gets the BuildConfig defaults.
 */
package com.cydezo.biz.core.config;

import android.content.Context;

import com.cydezo.biz.core.BuildConfig;

/**
 * Build facts the app runs with: debug flag, build type and flavor (environment). Defaults come
 * from BuildConfig; an application may set them once with init.
 */
public class DebugConfig {
    private static boolean debug = BuildConfig.DEBUG;
    private static String buildType = BuildConfig.BUILD_TYPE;
    private static String flavor = BuildConfig.FLAVOR;

    /** Shown after the version name; empty in release builds. */
    public static String versionSuffix = "";
    public static String buildInfo = "build " + BuildConfig.BUILD_NUMBER;
    /**
     * Declared after buildType so the static initializer sees its BuildConfig value; for example,
     * type "release" and build number 42 give "release 42".
     */
    public static String buildTag = buildType + " " + BuildConfig.BUILD_NUMBER;

    /**
     * The context is not read. buildTag is rebuilt here because it was computed from the old
     * buildType, while buildInfo keeps its first value.
     */
    public static void init(Context context, boolean isDebug, String type, String env, String suffix) {
        debug = isDebug;
        buildType = type;
        flavor = env;
        versionSuffix = suffix;
        buildTag = buildType + " " + BuildConfig.BUILD_NUMBER;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * The Context overloads ignore their argument and return the same flag as isDebug().
     */
    public static boolean isDebug(Context context) {
        return debug;
    }

    public static boolean isDebugEnabled(Context context) {
        return debug;
    }

    public static boolean getDefaultDebug(Context context) {
        return debug;
    }

    public static boolean isDebugBuild(Context context) {
        return debug;
    }

    public static boolean isDebuggable(Context context) {
        return debug;
    }

    public static boolean isDebugMode(Context context) {
        return debug;
    }

    public static boolean isEnabled() {
        return debug;
    }

    /**
     * Read straight from BuildConfig, so init does not change it.
     */
    public static boolean isLogEnabled() {
        return BuildConfig.LOG_ENABLED;
    }

    public static String getBuildType() {
        return buildType;
    }

    public static String getBuildType(Context context) {
        return buildType;
    }

    public static String getBuildTypeOf(Context context) {
        return buildType;
    }

    public static String getFlavor() {
        return flavor;
    }

    public static String getMode() {
        return flavor;
    }

    public static String getEnv() {
        return flavor;
    }

    public static String getEnvironment(Context context) {
        return flavor;
    }

    public static String getChannel(Context context) {
        return buildType;
    }
}
