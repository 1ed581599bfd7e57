/*
 * Builds timestamped JPEG paths in a screenshot folder inside the app cache directory, and writes
 * a bitmap to such a path on an RxJava IO thread. getScreenshotDirPath creates the folder when it
 * is missing and returns it with a trailing separator. createScreenshotFilePath appends the file
 * name to that folder, and saveScreenshot uses the resulting path once it is subscribed.
 */
package com.cydezo.module.live_room.util.e0;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screenshot File Utils
 */

public class ScreenshotFileUtils {
    private static final String TAG ="ScreenshotFileUtils";

    public static final String FILE_PREFIX = "Screenshot";
    /**
     * Ends with a separator so that file names can be appended directly.
     */
    public static final String SCREENSHOT_DIR = "ScreenCapture" + File.separator +
            "Screenshots" + File.separator;

    public static String getCacheDirPath(Context context) {
        return PathUtils.getCacheDir(context).getAbsolutePath();
    }

    /**
     * Runs on every path creation, so the folder is recreated if it was deleted between saves.
     */
    public static String getScreenshotDirPath(Context context) {
        StringBuffer sb = new StringBuffer(getCacheDirPath(context));
        sb.append(File.separator).append(SCREENSHOT_DIR);
        File dir = new File(sb.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return sb.toString();
    }

    public static String createScreenshotFilePath(Context context) {
        // The timestamp only goes down to the second, so saves within the same second target the
        // same file and the later write replaces the earlier content.
        String datePath = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        StringBuffer sb = new StringBuffer(getScreenshotDirPath(context));
        sb.append(FILE_PREFIX)
                .append("_")
                .append(datePath)
                .append(".jpg");
        return sb.toString();
    }

    public static Observable<File> saveScreenshot(@NonNull Context context, @NonNull Bitmap bitmap) {
        // Nothing is written until subscription, and the work runs on the scheduler from
        // Schedulers.io().
        return Observable.<File>create(e -> {
            OutputStream os = null;
            try {
                File targetFile = new File(createScreenshotFilePath(context));
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }
                os = new BufferedOutputStream(new FileOutputStream(targetFile));
                // Writes JPEG at quality 75 through the buffered stream, and flush pushes the data
                // to the file before the file is emitted.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
                os.flush();
                Logger.tagObject(TAG, "2Thread.currentThread(): " + Thread.currentThread() );
                // Emits the target file once; an IOException anywhere above goes to onError
                // instead.
                e.onNext(targetFile);
                Logger.tagObject(TAG, "Screenshot saved to " + targetFile.getAbsolutePath());
            } catch (IOException e1) {
                e.onError(e1);
            } finally {
                // The stream is closed whether or not writing succeeded, and a close failure is
                // only logged.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e1) {
                        Logger.reportError(e1, "Failed to close OutputStream");
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
}
