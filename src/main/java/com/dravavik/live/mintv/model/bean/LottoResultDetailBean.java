/*
 * Holds one result row of ten private fields behind plain getters and setters with no checks.
 * giftNum, rank and uid are strings, while sendGiftNum, commentNum, partUserNum, remain and
 * isWinner are ints, so callers parse or format across that split themselves.
 */
package com.dravavik.live.mintv.model.bean;

public class LottoResultDetailBean {

    private int commentNum;
    private String giftNum;
    /**
     * Stored as a plain int rather than a boolean; this class gives no meaning to any particular
     * value.
     */
    private int isWinner;
    private String nickname;
    private int partUserNum;
    /**
     * The field and its accessors are spelled protrait, and any mapping by name must use that
     * spelling.
     */
    private String protrait;
    private String rank;
    private int remain;
    private int sendGiftNum;
    private String uid;

    public int getCommentNum() {
        return commentNum;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public int getIsWinner() {
        return isWinner;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPartUserNum() {
        return partUserNum;
    }

    public String getProtrait() {
        return protrait;
    }

    public String getRank() {
        return rank;
    }

    public int getRemain() {
        return remain;
    }

    public int getSendGiftNum() {
        return sendGiftNum;
    }

    public String getUid() {
        return uid;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public void setIsWinner(int isWinner) {
        this.isWinner = isWinner;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPartUserNum(int partUserNum) {
        this.partUserNum = partUserNum;
    }

    public void setProtrait(String protrait) {
        this.protrait = protrait;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setSendGiftNum(int sendGiftNum) {
        this.sendGiftNum = sendGiftNum;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
