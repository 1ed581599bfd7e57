package com.cydezo.biz.core.base.router;

/** Result of an IM sign-in. */
public interface LoginCallback {
    void onSuccess(String accId, String token);

    void onFailed(int code);

    void onException(Throwable throwable);
}
