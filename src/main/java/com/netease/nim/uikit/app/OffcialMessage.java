package com.netease.nim.uikit.app;

/** An official notice: title, text, an optional picture and the page it links to. */
public class OffcialMessage {
    public String title;
    public String msg;
    public Image image;
    public String url;

    public static class Image {
        public String src;
        public int w;
        public int h;
    }
}
