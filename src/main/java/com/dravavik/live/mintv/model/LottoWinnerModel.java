/*
 * Holds one lottery winner's nickname, uid, portrait string and gift count, all stored as strings
 * behind plain getters and setters.
 */
package com.dravavik.live.mintv.model;

public class LottoWinnerModel {

    private String nickname;
    private String uid;
    private String protrait;
    /**
     * The gift count is a string, so it must be parsed before any arithmetic.
     */
    private String  giftNum;


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProtrait() {
        return protrait;
    }

    public void setProtrait(String protrait) {
        this.protrait = protrait;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }
}
