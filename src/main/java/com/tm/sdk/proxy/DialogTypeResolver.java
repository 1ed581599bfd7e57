package com.tm.sdk.proxy;

import com.mato.android.matoid.service.mtunnel.HttpHandler;

/** The proxy core: holds its HTTP hook. */
public class DialogTypeResolver {
    private final HttpHandler httpHandler = new HttpHandler();

    public HttpHandler getHttpHandler() {
        return httpHandler;
    }
}
