/*
 * Carries one lottery result: a success flag, a gift type, and the gateway proto's win-user and
 * gift-attribute objects, all set together by the constructor. The fields are public and not
 * final, so holders can change them after construction.
 */
package com.cydezo.module.live_room.model;

import la.shanggou.live.proto.gateway.RoomLotGiftAttr;
import la.shanggou.live.proto.gateway.RoomLotWinUser;

/**
 * Posted when a lottery opens: whether the user won, and the prize.
 */
public class LotteryAnimBean {
    public boolean isSuccess;
    public int giftType;
    public RoomLotWinUser roomLotWinUser;
    public RoomLotGiftAttr roomLotGiftAttr;

    public LotteryAnimBean(boolean isSuccess, int giftType, RoomLotWinUser roomLotWinUser, RoomLotGiftAttr roomLotGiftAttr) {
        this.isSuccess = isSuccess;
        this.giftType = giftType;
        this.roomLotWinUser = roomLotWinUser;
        this.roomLotGiftAttr = roomLotGiftAttr;
    }
}
