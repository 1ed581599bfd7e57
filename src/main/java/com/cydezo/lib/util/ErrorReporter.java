/*
 * Sends reported errors to logcat. Once init has set logDirPath, it also appends each error with a
 * time stamp and stack trace to a file per day. report is synchronized, so concurrent reports do
 * not interleave their lines in a file; before init, or without a context, only logcat gets them.
 */
package com.cydezo.lib.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes reported errors to a log file per day in logDirPath (files/logs of the app).
 */
public class ErrorReporter {

    /**
     * Public and non-final; it stays null until init finds a context.
     */
    public static String logDirPath;
    private static String logTag = "ErrorReporter";

    public static void init(String tag) {
        if (tag != null) {
            logTag = tag;
        }
        Context context = AppInitHelper.getContext();
        if (context != null) {
            File dir = new File(context.getFilesDir(), "logs");
            dir.mkdirs();
            logDirPath = dir.getAbsolutePath();
        }
    }

    public static synchronized void report(String tag, String msg, Throwable tr) {
        Log.e(tag == null || tag.isEmpty() ? logTag : tag, msg, tr);
        if (logDirPath == null) {
            return;
        }
        Date now = new Date();
        // Locale.US keeps the digits of the file name ASCII whatever the default locale is.
        File file = new File(logDirPath, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        // Append mode: each report is added to the day's file instead of replacing it.
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + msg);
            if (tr != null) {
                tr.printStackTrace(out);
            }
        } catch (Exception e) {
            Log.e(logTag, "cannot write " + file, e);
        }
    }
}
