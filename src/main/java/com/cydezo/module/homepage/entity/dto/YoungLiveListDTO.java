package com.cydezo.module.homepage.entity.dto;

/** A room of the youth-mode live list. */
public class YoungLiveListDTO {
    public int uid;
    public String no;
    public String title;
    public String nick;
    public String thumb;
    public String view;
    public String play_url;
}
