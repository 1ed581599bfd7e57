package com.cydezo.biz_webview.bridge.business.model;

/** A live room a page asks to enter. */
public class RoomInfo {
    public int roomID;
    public int jumpType;
    public int islive;
    public String no;
    public int categoryId;
    public String thumb;
    public int playerType;
}
