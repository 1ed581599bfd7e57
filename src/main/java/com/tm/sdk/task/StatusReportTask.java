// Plain stand-in for a task of the carrier free-flow service (no such service here): it always reports failure.
package com.tm.sdk.task;

public class StatusReportTask implements Runnable {
    public interface Callback {
        void onFailure();
    }

    private Callback callback;

    public StatusReportTask(int generalStatus, int subnetStatus, String token, String imsi) {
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
