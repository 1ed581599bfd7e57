/*
 * Collects the names of SharedPreferences files and keys as constants in a final class.
 * CONFIG_PREFS holds "config", the same file FloatWindowLifecycle opens by its literal name, so
 * changing one without the other splits the settings.
 */
package com.dravavik.live.mintv.prefs;

public final class PrefKeys {


    /**
     * 本地参数配置
     */
    public static final String CONFIG_PREFS = "config";

    /**
     * 本地业务数据
     */
    public static final String LOCAL_DATA_PREFS = "local_data";

    /**
     * 常量数据
     */
    public static final String CONSTANT_PREFS = "Constant";

    public static final String TV_PREFERENCE_PREFS = "the_people_tv_preference";

    /**
     * COOKIE
     */
    public static final String COOKIE_PREFS = "CookiePrefsFile";

    public static final String DEVICE_CODE = "deciveCode";

    /**
     * 任务中心
     */
    public static final String TASK_CENTER_PREFS = "TaskCenterUtil_sharedPref";

    public static final String PACKAGE_NAME = "com.dravavik.live.mintv";
}
