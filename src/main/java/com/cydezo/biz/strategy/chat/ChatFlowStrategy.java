package com.cydezo.biz.strategy.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A chat strategy that is in force for a while: from its creation until time milliseconds have
 * passed (for good when time is not positive). flowType is the kind of restriction configured.
 */
public abstract class ChatFlowStrategy extends ChatStrategy {
    protected final int flowType;
    protected final long time;
    protected final AtomicBoolean mAvailable = new AtomicBoolean(true);

    public ChatFlowStrategy(int type, int flowType, long time) {
        super(type);
        this.flowType = flowType;
        this.time = time;
        if (time > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> mAvailable.set(false), time);
        }
    }
}
