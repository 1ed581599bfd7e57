package com.cydezo.bridge.util;

import android.os.Handler;
import android.os.Looper;

public class ExecutorHelper {

    /** Runs tasks on the main thread, where the web view must be touched. */
    public static class MainExecutor {
        private static final MainExecutor INSTANCE = new MainExecutor();
        private final Handler handler = new Handler(Looper.getMainLooper());

        public static MainExecutor getInstance() {
            return INSTANCE;
        }

        public void post(Runnable task) {
            handler.post(task);
        }
    }
}
