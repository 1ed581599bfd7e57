package com.cydezo.lib.util.thread;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * A scheduled pool of the given size whose threads are named "scheduled-pool-N".
 */
public class ScheduledThreadPoolManager extends ScheduledThreadPoolExecutor {

    public ScheduledThreadPoolManager(int corePoolSize) {
        super(corePoolSize, new NamedThreadFactoryBuilder().setNameFormat("scheduled-pool-%d").build());
    }
}
