// Plain stand-in for a task of the carrier free-flow service (no such service here): it always reports failure.
package com.tm.sdk.task;

public class QueryRealTimeTrafficTask implements Runnable {
    public interface Callback {
        void onSuccess(String orderInfo);

        void onFailure(String errMsg);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onFailure("free-flow service unavailable");
        }
    }
}
