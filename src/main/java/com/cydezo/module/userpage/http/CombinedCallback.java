/*
 * Fans one request outcome out to two optional ResultCallbacks, always calling first before
 * second.
 */
package com.cydezo.module.userpage.http;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Hands one outcome to the caller's callback (if any) and then to the editor's own.
 */
public final class CombinedCallback<Response> {
    private final ResultCallback<Response> first;
    private final ResultCallback<Response> second;

    public CombinedCallback(@Nullable ResultCallback<Response> first, @Nullable ResultCallback<Response> second) {
        this.first = first;
        this.second = second;
    }

    public void onSuccess(@Nonnull Response response) {
        // A null callback is skipped. If first throws, second is not reached.
        if (first != null) {
            first.onResult(response);
        }
        if (second != null) {
            second.onResult(response);
        }
    }

    /**
     * t may be null and is passed on unchanged to both callbacks.
     */
    public void onFailure(@Nullable Throwable t) {
        if (first != null) {
            first.onError(t);
        }
        if (second != null) {
            second.onError(t);
        }
    }
}
