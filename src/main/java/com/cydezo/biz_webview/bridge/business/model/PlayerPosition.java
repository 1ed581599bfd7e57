package com.cydezo.biz_webview.bridge.business.model;

/** Where a page wants the video player, in dp. */
public class PlayerPosition {
    public int left;
    public int top;
    public int width;
    public int height;
}
