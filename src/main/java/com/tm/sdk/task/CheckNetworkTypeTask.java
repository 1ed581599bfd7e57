// Plain stand-in for a task of the carrier free-flow service (no such service here): it always reports failure.
package com.tm.sdk.task;

public class CheckNetworkTypeTask implements Runnable {
    public interface Callback {
        void onSuccess(String result);

        void onFailure();
    }

    private Callback callback;

    public CheckNetworkTypeTask(String networkType) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onFailure();
        }
    }
}
