package com.cydezo.biz_webview.event;

/** A message from a web page to the home page. */
public class WebViewMessageEvent {
}
