/*
 * Adds up the internal cache folder and, when one exists, the external one through FileUtils, then
 * formats the total. Clearing deletes the files inside the same two folders.
 */
package com.cydezo.lib.util;

import java.io.File;

/**
 * Size and clearing of the app's cache directories.
 */
public class CacheUtil {

    public static String getCacheSize() {
        long size = FileUtils.getSize(AppInitHelper.getContext().getCacheDir());
        // getExternalCacheDir returns null when shared storage is unavailable, so that folder is
        // skipped.
        File external = AppInitHelper.getContext().getExternalCacheDir();
        if (external != null) {
            size += FileUtils.getSize(external);
        }
        return FileUtils.formatSize(size);
    }

    public static void clearAllCache() {
        FileUtils.deleteFilesInDir(AppInitHelper.getContext().getCacheDir());
        File external = AppInitHelper.getContext().getExternalCacheDir();
        if (external != null) {
            FileUtils.deleteFilesInDir(external);
        }
    }
}
