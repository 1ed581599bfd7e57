/*
 * Runs periodic tasks at a fixed rate on one shared background thread, so a slow task delays the
 * others.
 */
package com.tm.sdk.schedule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public TaskHandle schedule(PeriodicTask task) {
        // An interval below 1 ms, such as 0, becomes 1, since scheduleAtFixedRate rejects a period
        // that is not positive.
        long interval = Math.max(1L, task.getIntervalMillis());
        return new TaskHandle(task, executor.scheduleAtFixedRate(task, task.getDelayMillis(), interval, TimeUnit.MILLISECONDS));
    }
}
