/*
 * Callback used to report whether a page load succeeded or failed.
 */
package com.cydezo.biz_webview;

import androidx.annotation.NonNull;

/**
 * 页面加载接口回调(success, error)
 */
public interface OnLoadListener {

    void onSuccess();

    void onError(@NonNull String errorInfo);
}
