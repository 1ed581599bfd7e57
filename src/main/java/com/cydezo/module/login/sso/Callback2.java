package com.cydezo.module.login.sso;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Result callback for login calls. onSuccess always gets a non-null response, but onFailure may
 * get a null throwable.
 */
public interface Callback2<Response> {
    void onSuccess(@Nonnull Response response);

    void onFailure(@Nullable Throwable t);
}
