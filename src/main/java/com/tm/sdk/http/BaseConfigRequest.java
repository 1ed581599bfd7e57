// Plain stand-in for a request to the carrier free-flow service (no such service here): it always reports failure.
package com.tm.sdk.http;

import android.content.Context;

public class BaseConfigRequest implements Runnable {
    public interface Callback {
        void onFailure(String message);

        void onSuccess(String result);
    }

    private Callback callback;

    public BaseConfigRequest(Context context) {
    }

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
