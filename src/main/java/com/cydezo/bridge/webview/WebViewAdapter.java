package com.cydezo.bridge.webview;

/**
 * The web view as the bridge sees it: something that loads "javascript:" URLs.
 */
public interface WebViewAdapter {
    void loadUrl(String url);
}
