package com.cydezo.module.live_room.model;

/**
 * The running lottery of a room as the current user sees it: its kind, conditions, prize and the
 * user's part in it.
 */
public class RoomLottoUserDetailModel {
    /** 1 danmu (word), 2 gift, 3 light-up (charge). */
    private int lotType;
    private int lotId;
    private int giftType;
    /** End of the lottery, in seconds. */
    private int countdown;
    private int chargeLimit;
    private int chargeValue;
    /** How many times the user has taken part. */
    private int userPartNum;
    /** Word the danmu lottery asks for. */
    private String word;
    /** 1 when the danmu must be a colour danmu. */
    private int commentType;
    /** Who may take part: 1 all, 2 followers, 3 fans medal. */
    private int scope;
    private int partGiftId;
    private int partGiftGid;
    private String partGiftIcon;
    private String partGiftName;
    private int partGiftMinNum;
    private int giftTotalNum;
    private String customPrizeName;
    private int partitionNum;

    public int getLotType() { return lotType; }

    public int getLotId() { return lotId; }

    public int getGiftType() { return giftType; }

    public int getCountdown() { return countdown; }

    public int getChargeLimit() { return chargeLimit; }

    public int getChargeValue() { return chargeValue; }

    public int getUserPartNum() { return userPartNum; }

    public String getWord() { return word; }

    public int getCommentType() { return commentType; }

    public int getScope() { return scope; }

    public int getPartGiftId() { return partGiftId; }

    public int getPartGiftGid() { return partGiftGid; }

    public String getPartGiftIcon() { return partGiftIcon; }

    public String getPartGiftName() { return partGiftName; }

    public int getPartGiftMinNum() { return partGiftMinNum; }

    public int getGiftTotalNum() { return giftTotalNum; }

    public String getCustomPrizeName() { return customPrizeName; }

    public int getPartitionNum() { return partitionNum; }
}
