/*
 * Wraps an optional Callback2 so callers can report results without null checks: with a null
 * callback both methods return immediately, otherwise each forwards its argument unchanged.
 */
package com.cydezo.module.login.sso;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class SafeCallback<Response> {
    private final Callback2<Response> callback;

    public SafeCallback(@Nullable Callback2<Response> callback) {
        this.callback = callback;
    }

    public void onSuccess(@Nonnull Response data) {
        if (callback == null) {
            return;
        }
        callback.onSuccess(data);
    }

    public void onFailure(@Nullable Throwable t) {
        if (callback == null) {
            return;
        }
        callback.onFailure(t);
    }
}
