/*
 * Wraps a single Handler bound to the main looper, so every posted task runs on the main thread.
 * Cancelling with removeCallbacks needs the same Runnable instance that was posted.
 */
package la.shanggou.live.socket.util;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread, now or later. */
public class DelayedRunner {

    private static final DelayedRunner INSTANCE = new DelayedRunner();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static DelayedRunner getInstance() {
        return INSTANCE;
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        HANDLER.removeCallbacks(task);
    }
}
