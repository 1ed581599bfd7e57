package com.cydezo.module.live_room.model;

/**
 * One activity entry of the room's more-function panel.
 */
public class MoreActivityBean {
    public String title;
    public String pic;
    public String link;
    /** 1 opens the link as a web page, 2 shows it in the room's action panel. */
    public int activity_kind;
}
