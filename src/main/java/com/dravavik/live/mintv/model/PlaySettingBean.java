/*
 * Settings for live playback, one string per option.
 */
package com.dravavik.live.mintv.model;

/**
 * desc: 直播设置item
 */
public class PlaySettingBean {

    /**
     * Every option is a string, even numeric ones such as brightness and volume, so callers must
     * parse them.
     */
    public String brightness;
    public String backp;
    public String floatWindow;
    public String sleep;
    public String volume;
    public String gift;
    public String gesture;
    public String liveBar;
    public String hard;
    public String danmuSize;
    public String danmuAlpha;
    public String danmuPosition;
}
