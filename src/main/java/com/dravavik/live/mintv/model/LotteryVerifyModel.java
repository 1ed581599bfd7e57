/*
 * Serializable bean holding a lottery's audit value and reason, start mode and countdown, charge
 * and gift conditions, participation counts, a word and a start time. Every field is private with
 * a plain getter and setter, so values go in and come out unchanged with no range checks. toString
 * prints most fields as one line for debugging.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class LotteryVerifyModel implements Serializable {

    /**
     * Ints default to 0 and strings to null, so an unset flag reads the same as an explicit 0.
     */
    private int audit;
    private String auditReason;
    private int autoStart;
    /**
     * chargeLimit and chargeValue are separate ints, and nothing in this class ties one to the
     * other.
     */
    private int chargeLimit;
    private int chargeValue;
    private int commentType;
    private int countdown;
    private String customPrizeName;
    private int dmNum;
    /**
     * duration and countdown are plain ints, and this class states no unit for either.
     */
    private int duration;
    private int giftTotalNum;
    private int giftType;
    private int lotId;
    private int lotStatus;
    private int lotType;
    private int paid;
    private String partGiftIcon;
    private int partGiftId;
    /**
     * Stored as given; zero or negative minimums are not rejected here.
     */
    private int partGiftMinNum;
    private String partGiftName;
    private int partitionNum;
    private int scope;
    /**
     * Start time is kept as text and is never parsed in this class.
     */
    private String startTime;
    /**
     * Its accessors are getUNum and setUNum, with a capital U.
     */
    private int uNum;
    private int userPartNum;
    private String word;
    /**
     * Declared last, with its accessors placed after toString, and toString does not print it.
     */
    private int partGiftGid;

    /**
     * Getters return the field as stored; nothing is computed or validated.
     */
    public int getAudit() {
        return audit;
    }

    /**
     * Setters accept any int, negatives included.
     */
    public void setAudit(int audit) {
        this.audit = audit;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public int getAutoStart() {
        return autoStart;
    }

    public void setAutoStart(int autoStart) {
        this.autoStart = autoStart;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public int getChargeValue() {
        return chargeValue;
    }

    public void setChargeValue(int chargeValue) {
        this.chargeValue = chargeValue;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getCustomPrizeName() {
        return customPrizeName;
    }

    public void setCustomPrizeName(String customPrizeName) {
        this.customPrizeName = customPrizeName;
    }

    public int getDmNum() {
        return dmNum;
    }

    public void setDmNum(int dmNum) {
        this.dmNum = dmNum;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getGiftTotalNum() {
        return giftTotalNum;
    }

    public void setGiftTotalNum(int giftTotalNum) {
        this.giftTotalNum = giftTotalNum;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getLotId() {
        return lotId;
    }

    public void setLotId(int lotId) {
        this.lotId = lotId;
    }

    public int getLotStatus() {
        return lotStatus;
    }

    public void setLotStatus(int lotStatus) {
        this.lotStatus = lotStatus;
    }

    public int getLotType() {
        return lotType;
    }

    public void setLotType(int lotType) {
        this.lotType = lotType;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public String getPartGiftIcon() {
        return partGiftIcon;
    }

    public void setPartGiftIcon(String partGiftIcon) {
        this.partGiftIcon = partGiftIcon;
    }

    public int getPartGiftId() {
        return partGiftId;
    }

    public void setPartGiftId(int partGiftId) {
        this.partGiftId = partGiftId;
    }

    public int getPartGiftMinNum() {
        return partGiftMinNum;
    }

    public void setPartGiftMinNum(int partGiftMinNum) {
        this.partGiftMinNum = partGiftMinNum;
    }

    public String getPartGiftName() {
        return partGiftName;
    }

    public void setPartGiftName(String partGiftName) {
        this.partGiftName = partGiftName;
    }

    public int getPartitionNum() {
        return partitionNum;
    }

    public void setPartitionNum(int partitionNum) {
        this.partitionNum = partitionNum;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Under the JavaBeans naming rule, a getter named getUNum yields the property name UNum, not
     * uNum, because the first two letters after "get" are both capitals.
     */
    public int getUNum() {
        return uNum;
    }

    public void setUNum(int uNum) {
        this.uNum = uNum;
    }

    /**
     * userPartNum has accessors but is not printed by toString.
     */
    public int getUserPartNum() {
        return userPartNum;
    }

    public void setUserPartNum(int userPartNum) {
        this.userPartNum = userPartNum;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Builds one line from 25 of the 27 fields, leaving out userPartNum and partGiftGid. For
     * example, audit 1 with a null auditReason prints as audit=1, auditReason='null'.
     */
    @Override
    public String toString() {
        return "LotteryVerifyModel{" +
                "audit=" + audit +
                ", auditReason='" + auditReason + '\'' +
                ", autoStart=" + autoStart +
                ", chargeLimit=" + chargeLimit +
                ", chargeValue=" + chargeValue +
                ", commentType=" + commentType +
                ", countdown=" + countdown +
                ", customPrizeName='" + customPrizeName + '\'' +
                ", dmNum=" + dmNum +
                ", duration=" + duration +
                ", giftTotalNum=" + giftTotalNum +
                ", giftType=" + giftType +
                ", lotId=" + lotId +
                ", lotStatus=" + lotStatus +
                ", lotType=" + lotType +
                ", paid=" + paid +
                ", partGiftIcon='" + partGiftIcon + '\'' +
                ", partGiftId=" + partGiftId +
                ", partGiftMinNum=" + partGiftMinNum +
                ", partGiftName='" + partGiftName + '\'' +
                ", partitionNum=" + partitionNum +
                ", scope=" + scope +
                ", startTime='" + startTime + '\'' +
                ", uNum=" + uNum +
                ", word='" + word + '\'' +
                '}';
    }

    /**
     * Accessors for the last field sit after toString; where they are placed does not change
     * behaviour.
     */
    public int getPartGiftGid() {
        return partGiftGid;
    }

    public void setPartGiftGid(int partGiftGid) {
        this.partGiftGid = partGiftGid;
    }
}
