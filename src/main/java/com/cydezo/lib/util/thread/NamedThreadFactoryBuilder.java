/*
 * Builds thread factories that take threads from Executors.defaultThreadFactory and rename them
 * with a format and a counter that starts at 0. Each built factory has its own counter.
 */
package com.cydezo.lib.util.thread;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds a ThreadFactory whose threads are named by a format with one %d for their number.
 */
public class NamedThreadFactoryBuilder {

    private String nameFormat;

    public NamedThreadFactoryBuilder setNameFormat(String nameFormat) {
        // Formatting once with 0 makes a bad format throw here rather than when the first thread
        // is made.
        String.format(Locale.ROOT, nameFormat, 0);
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactory build() {
        // The format is captured now, so later setNameFormat calls leave factories that are
        // already built unchanged.
        final String format = nameFormat;
        final ThreadFactory backing = Executors.defaultThreadFactory();
        // "scheduled-pool-%d" yields scheduled-pool-0, scheduled-pool-1 and so on; AtomicLong
        // keeps numbers distinct across threads.
        final AtomicLong count = new AtomicLong(0);
        return r -> {
            Thread thread = backing.newThread(r);
            if (format != null) {
                thread.setName(String.format(Locale.ROOT, format, count.getAndIncrement()));
            }
            return thread;
        };
    }
}
