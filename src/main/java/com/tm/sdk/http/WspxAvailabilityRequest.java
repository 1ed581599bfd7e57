// Plain stand-in for a request to the carrier free-flow service (no such service here): it always reports failure.
package com.tm.sdk.http;

public class WspxAvailabilityRequest implements Runnable {
    public interface Callback {
        void onFailure(String message);

        void onSuccess(int statusCode, long expireTime);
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
