package com.cydezo.biz_webview.bridge.business.model;

/** A live room a page asks to enter. */
public class RoomInfo {
    /** The anchor uid of the room (a number or text in the page's JSON). */
    public String roomID;
    public int jumpType;
    public int islive;
    public String no;
    public int categoryId;
    public String thumb;
    public int playerType;
}
