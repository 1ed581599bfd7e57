/*
 * Gson fills the fields by matching JSON keys to field names. A key missing from the message
 * leaves its field at the Java default: null for text, 0 for numbers, false for the flag.
 */
package com.fennevel.live.bizpush.common;

/**
 * A push message's payload (parsed from its JSON text by Gson).
 */
public class QmMessageModel {
    /**
     * Only liveId, webUrl and webTitle have setters, so these three are the only values that can
     * be replaced after parsing.
     */
    private String title;
    private String content;
    private int type;
    private int field;
    private String jumpType;
    private int uid;
    private String live;
    private String liveId;
    private String webUrl;
    private String webTitle;
    private boolean luckyRedPacket;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getField() {
        return field;
    }

    public String getJumpType() {
        return jumpType;
    }

    public int getUid() {
        return uid;
    }

    public String getLive() {
        return live;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public boolean isLuckyRedPacket() {
        return luckyRedPacket;
    }
}
