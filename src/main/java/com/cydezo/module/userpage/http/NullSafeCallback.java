/*
 * Wraps an optional ApiCallback so callers can report success or failure without checking it for
 * null; with no callback, both dispatch methods do nothing.
 */
package com.cydezo.module.userpage.http;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class NullSafeCallback<Response> {
    private final ApiCallback<Response> callback;

    public NullSafeCallback(@Nullable ApiCallback<Response> callback) {
        this.callback = callback;
    }

    void dispatchSuccess(@Nonnull Response response) {
        if (callback == null) return;
        callback.onSuccess(response);
    }

    void dispatchFailure(@Nullable Throwable t) {
        if (callback == null) return;
        callback.onFailure(t);
    }
}
