/*
 * Holds one room lottery record as plain mutable state. Each private field has a getter and a
 * setter that read or write it directly, with no validation, conversion or cross-field checks. Int
 * fields read as 0 and String fields as null until set, so a caller cannot tell an absent value
 * from a real zero. The three type constants are only declared here; nothing in the class compares
 * lotType with them.
 */
package com.dravavik.live.mintv.model;

public class RoomLotUserDataModel {

    /**
     * Lottery type codes 1, 2 and 3. lotType is a plain int, so any other value can still be
     * stored, and callers must handle it.
     */
    public final static int PASSWORD_LOTTO_TYPE = 1;
    public final static int LIMIT_LOTTO_TYPE = 2;
    public final static int LAMP_LOTTO_TYPE = 3;

    /**
     * audit : 1
     * auditReason :
     * autoStart : 2
     * chargeLimit : 1
     * chargeValue : 0
     * commentType : 0
     * countdown : 0
     * customPrizeName :
     * dmNum : 0
     * duration : 1
     * giftTotalNum : 40000
     * giftType : 1
     * lotId : 19
     * lotStatus : 3
     * lotType : 3
     * paid : 0
     * partGiftGid : 2
     * partGiftIcon :
     * partGiftId : 11
     * partGiftMinNum : 1
     * partGiftName : 椰树
     * partitionNum : 40000
     * scope : 1
     * startTime : 1479126166940
     * word : ni
     */

    private int audit;
    /**
     * The sample above shows auditReason, customPrizeName and partGiftIcon as empty, so callers
     * should expect both "" and null in these String fields.
     */
    private String auditReason;
    private int autoStart;
    private int chargeLimit;
    private int chargeValue;
    private int commentType;
    private int countdown;
    private String customPrizeName;
    private int dmNum;
    private int duration;
    /**
     * giftTotalNum and partitionNum are independent ints. Both are 40000 in the sample, but
     * nothing here keeps them equal or ordered.
     */
    private int giftTotalNum;
    private int giftType;
    private int lotId;
    private int lotStatus;
    /**
     * The sample value 3 equals LAMP_LOTTO_TYPE; the field itself accepts any int.
     */
    private int lotType;
    private int paid;
    private int partGiftGid;
    private String partGiftIcon;
    private int partGiftId;
    /**
     * The sample value is 1, but no lower bound is enforced, so 0 or a negative number is stored
     * as given.
     */
    private int partGiftMinNum;
    private String partGiftName;
    private int partitionNum;
    private int scope;
    /**
     * Kept as a String although the sample shows a 13-digit number such as 1479126166940. A caller
     * that needs a numeric time must parse it and handle null or non-numeric text itself.
     */
    private String startTime;
    /**
     * uNum and userPartNum do not appear in the sample above. They stay 0 unless a setter or a
     * field-based parser fills them.
     */
    private int uNum;
    private int userPartNum;


    private String word;

    public int getAudit() {
        return audit;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public int getAutoStart() {
        return autoStart;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public int getChargeValue() {
        return chargeValue;
    }

    public int getCommentType() {
        return commentType;
    }

    public int getCountdown() {
        return countdown;
    }

    public String getCustomPrizeName() {
        return customPrizeName;
    }

    public int getDmNum() {
        return dmNum;
    }

    public int getDuration() {
        return duration;
    }

    public int getGiftTotalNum() {
        return giftTotalNum;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getLotId() {
        return lotId;
    }

    /**
     * Returns the raw int with no mapping, so unknown status codes reach the caller unchanged.
     */
    public int getLotStatus() {
        return lotStatus;
    }

    public int getLotType() {
        return lotType;
    }

    public int getPaid() {
        return paid;
    }

    public int getPartGiftGid() {
        return partGiftGid;
    }

    public String getPartGiftIcon() {
        return partGiftIcon;
    }

    public int getPartGiftId() {
        return partGiftId;
    }

    public int getPartGiftMinNum() {
        return partGiftMinNum;
    }

    public String getPartGiftName() {
        return partGiftName;
    }

    public int getPartitionNum() {
        return partitionNum;
    }

    public int getScope() {
        return scope;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getUNum() {
        return uNum;
    }

    public int getUserPartNum() {
        return userPartNum;
    }

    public String getWord() {
        return word;
    }

    /**
     * This setter and the ones after it overwrite the field unconditionally. Passing null to a
     * String setter stores null.
     */
    public void setAudit(int audit) {
        this.audit = audit;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public void setAutoStart(int autoStart) {
        this.autoStart = autoStart;
    }

    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public void setChargeValue(int chargeValue) {
        this.chargeValue = chargeValue;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setCustomPrizeName(String customPrizeName) {
        this.customPrizeName = customPrizeName;
    }

    public void setDmNum(int dmNum) {
        this.dmNum = dmNum;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGiftTotalNum(int giftTotalNum) {
        this.giftTotalNum = giftTotalNum;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setLotId(int lotId) {
        this.lotId = lotId;
    }

    public void setLotStatus(int lotStatus) {
        this.lotStatus = lotStatus;
    }

    public void setLotType(int lotType) {
        this.lotType = lotType;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public void setPartGiftGid(int partGiftGid) {
        this.partGiftGid = partGiftGid;
    }

    public void setPartGiftIcon(String partGiftIcon) {
        this.partGiftIcon = partGiftIcon;
    }

    public void setPartGiftId(int partGiftId) {
        this.partGiftId = partGiftId;
    }

    public void setPartGiftMinNum(int partGiftMinNum) {
        this.partGiftMinNum = partGiftMinNum;
    }

    public void setPartGiftName(String partGiftName) {
        this.partGiftName = partGiftName;
    }

    public void setPartitionNum(int partitionNum) {
        this.partitionNum = partitionNum;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUNum(int uNum) {
        this.uNum = uNum;
    }

    public void setUserPartNum(int userPartNum) {
        this.userPartNum = userPartNum;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
