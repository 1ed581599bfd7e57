package com.cydezo.biz_webview;

import android.content.Context;
import android.util.AttributeSet;

/** The app's H5 view under its older name: a {@link BaseQMX5WebView} with the JS bridge. */
public class QMWebView extends BaseQMX5WebView {

    public QMWebView(Context context) {
        super(context);
    }

    public QMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
