// Plain stand-in for a request to the carrier free-flow service (no such service here): it always reports failure.
package com.tm.sdk.http;

public class PrivilegeRequest implements Runnable {
    public interface Callback {
        void onFailure();

        void onSuccess(String result);
    }

    private Callback callback;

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
