/*
 * Carries one flat record of ten fields, nine strings plus the int live_status, each with a plain
 * getter and setter that pass the value straight through.
 */
package com.dravavik.live.mintv.model.bean;

/**
 * Asks the compiler and IDE to suppress all warnings for this class.
 */
@SuppressWarnings({"all"})
public class AdsBeanNew {

    // begin_time and end_time are kept as raw strings; nothing here parses or compares them, so
    // their format is up to whoever fills them in.
    private String begin_time;
    private String client;
    private String end_time;
    private String jump_mode;
    private String link;
    // An int, so an unset status reads as 0 rather than null.
    private int live_status;
    private String name;
    private String pic;
    private String uid;
    private String url;

    public String getBegin_time() {
        return begin_time;
    }

    public String getClient() {
        return client;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getJump_mode() {
        return jump_mode;
    }

    public String getLink() {
        return link;
    }

    public int getLive_status() {
        return live_status;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setJump_mode(String jump_mode) {
        this.jump_mode = jump_mode;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
