package com.cydezo.lib.util.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a task again after failures in stages: each stage retries its task count times, each
 * after the stage's delay, then the next stage takes over. A stage marked repeat keeps retrying
 * after its count is used up. reset() starts again from the first stage.
 */
public class TaskScheduler {

    public static class Builder {
        private final List<Stage> stages = new ArrayList<>();

        public static Builder getInstance() {
            return new Builder();
        }

        public Builder schedule(long delayMillis, int count, Runnable task, boolean repeat) {
            stages.add(new Stage(delayMillis, count, task, repeat));
            return this;
        }
    }

    private static class Stage {
        final long delay;
        final int count;
        final Runnable task;
        final boolean repeat;

        Stage(long delay, int count, Runnable task, boolean repeat) {
            this.delay = delay;
            this.count = count;
            this.task = task;
            this.repeat = repeat;
        }
    }

    private final List<Stage> stages;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int stage;
    private int done;
    private Runnable pending;

    public TaskScheduler(Builder builder) {
        this.stages = new ArrayList<>(builder.stages);
    }

    /**
     * Schedules the next run; does nothing when every stage is used up or a run is pending.
     */
    public synchronized void retry() {
        if (pending != null) {
            return;
        }
        while (stage < stages.size() && done >= stages.get(stage).count && !stages.get(stage).repeat) {
            stage++;
            done = 0;
        }
        if (stage >= stages.size()) {
            return;
        }
        final Stage s = stages.get(stage);
        done++;
        pending = () -> {
            synchronized (TaskScheduler.this) {
                pending = null;
            }
            s.task.run();
        };
        handler.postDelayed(pending, s.delay);
    }

    public synchronized void reset() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        stage = 0;
        done = 0;
    }
}
