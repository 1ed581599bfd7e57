package com.cydezo.biz.strategy.route.interceptor;

import android.content.Context;

/**
 * Opens the page that replaces an intercepted route.
 */
public interface RouteHandler {
    void open(Context context);
}
