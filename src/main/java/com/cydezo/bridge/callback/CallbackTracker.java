package com.cydezo.bridge.callback;

import android.util.SparseArray;

/**
 * Remembers which handler each native callback id was sent to, for logging answers.
 */
public class CallbackTracker {

    public static class IdNameStore {
        private static final IdNameStore INSTANCE = new IdNameStore();
        private final SparseArray<String> names = new SparseArray<>();

        public static IdNameStore getInstance() {
            return INSTANCE;
        }

        public synchronized void put(int id, String handlerName) {
            names.put(id, handlerName);
        }

        public synchronized String get(int id) {
            return names.get(id);
        }
    }
}
