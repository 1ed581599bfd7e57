package com.tm.sdk.schedule;

/**
 * Work that TaskScheduler runs again and again: first after getDelayMillis, then every
 * getIntervalMillis.
 */
public abstract class PeriodicTask implements Runnable {

    protected abstract void runTask();

    protected abstract long getIntervalMillis();

    protected abstract long getDelayMillis();

    @Override
    public final void run() {
        try {
            runTask();
        } catch (Throwable ignored) {
            // one failed run must not end the schedule
        }
    }
}
