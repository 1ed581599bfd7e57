package com.tm.sdk.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's requests one after another off the calling thread. */
public class AsyncHttpExecutor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AsyncHttpExecutor(int corePoolSize, int maxPoolSize) {
    }

    public void execute(Runnable request) {
        executor.execute(request);
    }
}
