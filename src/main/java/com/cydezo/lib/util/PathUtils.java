/*
 * Resolves the app's storage directories. It prefers the external app-specific files and cache
 * directories and falls back to internal storage when the external one is unavailable. Every
 * getter goes through dir, which calls mkdirs before returning the directory. The named
 * subdirectories all sit under the root from getRootDir.
 */
package com.cydezo.lib.util;

import android.content.Context;

import java.io.File;

/**
 * Directories of the app, made on first use: the external app directories when there are any,
 * else the internal ones.
 */
public class PathUtils {

    private static File dir(File parent, String name) {
        File f = name == null ? parent : new File(parent, name);
        // The file is returned whether or not mkdirs created anything, and an existing directory
        // is left as it is.
        f.mkdirs();
        return f;
    }

    public static File getRootDir(Context context) {
        // getExternalFilesDir gives null when shared storage is not available, which is the reason
        // for the internal fallback.
        File ext = context.getExternalFilesDir(null);
        return dir(ext != null ? ext : context.getFilesDir(), null);
    }

    public static File getStorageDir(Context context) {
        return getRootDir(context);
    }

    public static File getFilesRoot(Context context) {
        return getRootDir(context);
    }

    public static File getFileRoot(Context context) {
        return getRootDir(context);
    }

    public static String getFilesDirPath(Context context) {
        return getRootDir(context).getAbsolutePath();
    }

    public static File getCacheDir(Context context) {
        // getExternalCacheDir follows the same rule, falling back to the internal cache directory.
        File ext = context.getExternalCacheDir();
        return dir(ext != null ? ext : context.getCacheDir(), null);
    }

    public static File getCacheRoot(Context context) {
        return getCacheDir(context);
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDir(context).getAbsolutePath();
    }

    public static File getResourceRoot(Context context) {
        return dir(getRootDir(context), "resource");
    }

    public static File getDownloadDir(Context context) {
        return dir(getRootDir(context), "download");
    }

    public static File getDownloadRoot(Context context) {
        return getDownloadDir(context);
    }

    public static File getImageDir(Context context) {
        return dir(getRootDir(context), "image");
    }

    public static File getAvatarDir(Context context) {
        return dir(getRootDir(context), "avatar");
    }
}
