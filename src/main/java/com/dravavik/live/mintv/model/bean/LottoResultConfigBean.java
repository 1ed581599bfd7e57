/*
 * Holds one configuration record of eleven private fields, eight ints and three strings, behind
 * plain getters and setters. Nothing is validated, derived or shared between fields; each setter
 * overwrites only its own value.
 */
package com.dravavik.live.mintv.model.bean;

public class LottoResultConfigBean {

    /**
     * The int fields read as 0 until set, so a caller cannot tell an unset count from a real zero.
     */
    private int last;
    private int lotId;
    private int giftTotalNum;
    /**
     * The three string fields, customPrizeName, partGiftName and partGiftIcon, stay null until set
     * and are returned as stored.
     */
    private String customPrizeName;
    private int remain;
    private String partGiftName;
    private int winUserNum;
    private String partGiftIcon;
    private int lotType;
    private int giftType;
    private int partGiftMinNum;

    public String getCustomPrizeName() {
        return customPrizeName;
    }

    public int getGiftTotalNum() {
        return giftTotalNum;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getLast() {
        return last;
    }

    public int getLotId() {
        return lotId;
    }

    public int getLotType() {
        return lotType;
    }

    public String getPartGiftIcon() {
        return partGiftIcon;
    }

    /**
     * Returns the stored minimum as is; nothing in this class compares it against giftTotalNum,
     * remain or any other count.
     */
    public int getPartGiftMinNum() {
        return partGiftMinNum;
    }

    public String getPartGiftName() {
        return partGiftName;
    }

    public int getRemain() {
        return remain;
    }

    public int getWinUserNum() {
        return winUserNum;
    }

    public void setCustomPrizeName(String customPrizeName) {
        this.customPrizeName = customPrizeName;
    }

    public void setGiftTotalNum(int giftTotalNum) {
        this.giftTotalNum = giftTotalNum;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setLast(int last) {
        this.last = last;
    }

    public void setLotId(int lotId) {
        this.lotId = lotId;
    }

    public void setLotType(int lotType) {
        this.lotType = lotType;
    }

    public void setPartGiftIcon(String partGiftIcon) {
        this.partGiftIcon = partGiftIcon;
    }

    public void setPartGiftMinNum(int partGiftMinNum) {
        this.partGiftMinNum = partGiftMinNum;
    }

    public void setPartGiftName(String partGiftName) {
        this.partGiftName = partGiftName;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setWinUserNum(int winUserNum) {
        this.winUserNum = winUserNum;
    }
}
