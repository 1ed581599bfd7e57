/*
 * Receives the outcome of a call: a non-null response on success, or a possibly null throwable on
 * failure.
 */
package com.cydezo.module.userpage.http;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ApiCallback<Response> {
    void onSuccess(@Nonnull Response response);

    void onFailure(@Nullable Throwable t);
}
