/*
 * Static file-system helpers: recursive delete and size, directory creation, rename within a
 * directory, listing, name extraction, a cancellable copy and readable sizes. Deletion is
 * depth-first: deleteDir empties a directory through deleteFilesInDir, which calls deleteDir on
 * each child, then removes the directory itself. Null or missing arguments give false, true, zero,
 * null or an empty list, not an exception.
 */
package com.cydezo.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Asked between blocks while copying; a cancelled copy stops and returns false.
     */
    public interface ProgressCallback {
        /**
         * Polled once per 8 KB block before the block is written; returning true stops the copy.
         */
        boolean isCancelled();
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted (true); a directory is never removed here and gives
        // false.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * Deletes the directory with all it holds; a plain file is deleted too.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            // Nothing to delete counts as success, unlike deleteFile, which gives false for null.
            return true;
        }
        if (dir.isDirectory()) {
            // Children go first because File.delete fails on a non-empty directory; a child that
            // survives shows up as a failed delete of dir.
            deleteFilesInDir(dir);
        }
        return dir.delete();
    }

    public static boolean deleteAll(File file) {
        return deleteDir(file);
    }

    public static boolean deleteFilesInDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // &= does not short-circuit, so every child is still tried after a failure, and
                // the result is false if any one failed.
                ok &= deleteDir(f);
            }
        }
        return ok;
    }

    public static boolean cleanDir(File dir) {
        return deleteFilesInDir(dir);
    }

    public static boolean createOrExistsDir(File dir) {
        // True when the path already is a directory or mkdirs made it along with its parents; a
        // plain file at the path gives false.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * Renames the file within its directory.
     */
    public static boolean rename(File file, String newName) {
        if (file == null || !file.exists() || newName == null || newName.isEmpty()) {
            return false;
        }
        if (newName.equals(file.getName())) {
            return true;
        }
        File dest = new File(file.getParent(), newName);
        // An existing target gives false instead of being replaced.
        return !dest.exists() && file.renameTo(dest);
    }

    /**
     * The files directly in the directory (none when it does not exist).
     */
    public static List<File> listFilesInDir(String dirPath) {
        List<File> list = new ArrayList<>();
        if (dirPath == null) {
            return list;
        }
        // listFiles gives null for a missing path or a plain file, hence the empty list;
        // subdirectories are listed too.
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File f : files) {
                list.add(f);
            }
        }
        return list;
    }

    public static List<File> listFiles(String dirPath) {
        return listFilesInDir(dirPath);
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int i = path.lastIndexOf(File.separatorChar);
        // Splits only on the platform separator: "a/b.txt" gives "b.txt", and a path ending in the
        // separator gives "".
        return i < 0 ? path : path.substring(i + 1);
    }

    public static boolean copyFile(File src, File dest, ProgressCallback callback) {
        if (src == null || !src.isFile() || dest == null) {
            return false;
        }
        // The parent is created first so that FileOutputStream can open a file in a new directory;
        // if that fails, it surfaces as an IOException.
        createOrExistsDir(dest.getParentFile());
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (callback != null && callback.isCancelled()) {
                    // A cancelled copy leaves the partly written dest in place.
                    return false;
                }
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Directories add up their children recursively, so nested files are counted.
                size += getSize(f);
            }
        }
        return size;
    }

    /**
     * 1536 bytes give "1.50KB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Float division keeps the fraction, and the default locale may print a comma; 1048575
            // bytes round up to "1024.00KB".
            return String.format(Locale.getDefault(), "%.2fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", size / 1024f / 1024f);
        }
        // GB is the largest unit: 2 TiB gives "2048.00GB".
        return String.format(Locale.getDefault(), "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}
