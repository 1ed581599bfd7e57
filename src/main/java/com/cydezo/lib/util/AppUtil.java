/*
 * Reads this app's name and version through the package manager of the context that AppInitHelper
 * supplies. It checks whether other packages are installed by asking for their package info.
 * Failed version lookups give defaults, 0 for the code and "" for the name. getAppInfo builds a
 * new map on each call.
 */
package com.cydezo.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Facts about this app and the apps installed beside it.
 */
public class AppUtil {

    private static final AppUtil INSTANCE = new AppUtil();

    public static AppUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Any exception, including the one from a null context, becomes null, which the version
     * getters turn into their defaults.
     */
    private static PackageInfo packageInfo() {
        Context context = AppInitHelper.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getAppName() {
        Context context = AppInitHelper.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * "2.6.0" gives 260: the digits of the version joined, 0 when there are none.
     */
    public static int parseVersion(String version) {
        if (version == null) {
            return 0;
        }
        // Every non-digit is stripped before parsing, so "v1.2.3-beta" becomes "123" and gives
        // 123.
        String digits = version.replaceAll("[^0-9]", "");
        try {
            // Digit runs too long for an int, such as eleven digits, throw NumberFormatException
            // and give 0.
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isInstalled(String packageName) {
        try {
            // Only NameNotFoundException is caught; if the lookup returns, the package counts as
            // installed.
            AppInitHelper.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQQInstalled() {
        return isInstalled("com.tencent.mobileqq");
    }

    public static boolean isQZoneAvailable() {
        // True when either of the two packages is found.
        return isInstalled("com.qzone") || isQQInstalled();
    }

    public static boolean isAlipayAvailable() {
        return isInstalled("com.eg.android.AlipayGphone");
    }

    /**
     * True when the given package is not this app's own, i.e. a third party started it.
     */
    public static boolean isThirdPartyBoot(String packageName) {
        // A null name never counts as a third-party start.
        return packageName != null && !packageName.equals(AppInitHelper.getContext().getPackageName());
    }

    public Map<String, Object> getAppInfo() {
        Map<String, Object> info = new HashMap<>();
        // The version code goes in as a boxed Integer next to the two strings.
        info.put("appName", getAppName());
        info.put("versionName", getVersionName());
        info.put("versionCode", getVersionCode());
        return info;
    }
}
