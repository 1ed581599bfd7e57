package com.cydezo.biz_webview.bridge.business.model;

/** What a page asks to share: platform type, title, text, link, image and the share box size. */
public class ShareModel {
    public String type;
    public String title;
    public String desc;
    public String link;
    public String imgUrl;
    public String display_location;
    public int width;
    public int height;
}
