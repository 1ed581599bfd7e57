/*
 * Chooses an app-specific external directory, "qslog0", for log files, and formats
 * minute-precision timestamps as ten digits in the pattern yyMMddHHmm.
 */
package com.cydezo.biz.strategy.logfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileHelper {
    private static File logDir;
    private static String logFileName = "app-log";

    public static void init(Context context) {
        try {
            // Storage counts as usable if it is mounted, or if it is not removable even when not
            // reported as mounted. Otherwise init returns and logDir keeps its previous value. Any
            // exception is printed and swallowed.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable())
                logDir = context.getExternalFilesDir("qslog0");
            else
                return;

            ensureDir();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void ensureDir() {
    }

    private static String formatTimestamp() {
        return new SimpleDateFormat("yyMMddHHmm").format(new Date(System.currentTimeMillis()));
    }
}
