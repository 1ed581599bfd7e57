package com.tm.sdk.schedule;

import java.util.concurrent.ScheduledFuture;

/** A scheduled task, to look at or to stop. */
public class TaskHandle {
    private final PeriodicTask task;
    private final ScheduledFuture<?> future;

    TaskHandle(PeriodicTask task, ScheduledFuture<?> future) {
        this.task = task;
        this.future = future;
    }

    public PeriodicTask getTask() {
        return task;
    }

    public void cancel() {
        future.cancel(false);
    }
}
