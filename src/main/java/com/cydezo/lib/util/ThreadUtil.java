/*
 * Helpers for running work on the Android main thread through one lazily created main-looper
 * Handler. It also offers an Rx timer and a task wrapper that stores its exception instead of
 * throwing it.
 */
package com.cydezo.lib.util;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ThreadUtil {

    private static Handler mainHandler;

    public static Observable<Long> delay(long delay) {
        // Emits a single 0 after the given number of milliseconds.
        return Observable.timer(delay, TimeUnit.MILLISECONDS);
    }

    public static Handler getMainHandler() {
        // The second check inside the lock stops a thread that waited on the lock from creating
        // another Handler.
        if (mainHandler == null) {
            synchronized (ThreadUtil.class) {
                if (mainHandler == null)
                    mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    public static void removeCallbacks(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }

    public static void runOnUiThread(Runnable r) {
        // On the main thread the runnable runs at once, and from any other thread it is queued on
        // the Handler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(r);
        } else {
            r.run();
        }
    }


    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Assertion failed: must be in main thread.");
        }
    }

    public static void post(Runnable r) {
        getMainHandler().post(r);
    }

    public static void postDelayed(Runnable r, long delayTimeMillis) {
        getMainHandler().postDelayed(r, delayTimeMillis);
    }

    /**
     * run catches any Exception from execute and keeps it, and getError returns null until one has
     * been caught.
     */
    public static abstract class ExceptionCapturingTask implements Runnable {
        private Exception e;

        public Exception getError() {
            return e;
        }

        @Override
        public void run() {
            try {
                execute();
            } catch (Exception e) {
                this.e = e;
            }
        }

        public abstract void execute();
    }

    public static void runOnMainThreadAsync(final Runnable runnable) {
        // Unlike runOnUiThread, this always goes through the Handler queue, even when called on
        // the main thread; errors reaching the subscriber are printed.
        Observable.just(1).observeOn(Schedulers.from(getMainHandler()::post)).subscribe(integer -> runnable.run(), Throwable::printStackTrace);
    }

}
