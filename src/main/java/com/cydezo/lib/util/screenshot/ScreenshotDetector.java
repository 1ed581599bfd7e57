/*
 * Detects screenshots by watching image changes in the media store. start() records the time and
 * registers a content observer whose callbacks run on the main thread; each change runs check().
 * check() reads the newest image row at the reported uri and calls the listener when the path
 * contains "screenshot" and the image was added no earlier than one second before start. stop()
 * unregisters the observer so start() can register again. One shared instance per process holds
 * the application context.
 */
package com.cydezo.lib.util.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new images whose path names them a screenshot and tells the
 * listener the path.
 */
public class ScreenshotDetector {

    public interface Listener {
        void onScreenshotTaken(String path);
    }

    /**
     * Process-wide instance, made lazily under the class lock by getInstance.
     */
    private static ScreenshotDetector instance;

    private final Context context;
    private Listener listener;
    private ContentObserver observer;
    /**
     * Wall-clock time of the last start(), in milliseconds; images added earlier are ignored.
     */
    private long startTime;

    private ScreenshotDetector(Context context) {
        // Application context, so the singleton does not keep the caller's activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenshotDetector getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenshotDetector(context);
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start() while running keeps the first observer and its start time.
        if (observer != null) {
            return;
        }
        startTime = System.currentTimeMillis();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                check(uri);
            }
        };
        // Passing true also reports changes to descendant uris, such as a single image's row.
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stop() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void check(Uri uri) {
        if (uri == null) {
            // A change can arrive without a uri; then the whole image table is queried.
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor c = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (c == null || !c.moveToFirst()) {
                return;
            }
            String path = c.getString(0);
            // DATE_ADDED is in seconds and startTime in milliseconds, so 5 s becomes 5000 ms; the
            // one-second slack in the test allows for that rounding.
            long added = c.getLong(1) * 1000;
            if (path != null && added >= startTime - 1000
                    && path.toLowerCase().contains("screenshot") && listener != null) {
                listener.onScreenshotTaken(path);
            }
        } catch (Exception e) {
            // Failures of the query or the listener are printed and swallowed, so the observer
            // keeps working.
            e.printStackTrace();
        }
    }
}
