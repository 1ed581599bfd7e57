package com.cydezo.module.h5.model;

/**
 * Share settings a page sends with "setNativeShareConfig": the link, title, text and picture
 * shared from the top bar, and c, the share channels to offer.
 */
public class NativeShareConfig {
    public String link;
    public String title;
    public String desc;
    public String imgUrl;
    public String c;
}
