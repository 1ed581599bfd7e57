/*
 * Receives either a non-null response or an error whose Throwable may be null.
 */
package com.cydezo.module.userpage.http;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Outcome of one profile request.
 */
public interface ResultCallback<Response> {
    void onResult(@Nonnull Response result);

    void onError(@Nullable Throwable t);
}
