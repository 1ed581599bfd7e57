package com.cydezo.biz_webview.event;

/** A message from a web page to the live room. */
public class WebViewEvent {
}
