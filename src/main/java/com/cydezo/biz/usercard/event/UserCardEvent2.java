package com.cydezo.biz.usercard.event;

/**
 * Posted from the user card for the room's top bar, which shows fansCount.
 */
public class UserCardEvent2 {
    public int fansCount;

    public UserCardEvent2(int fansCount) {
        this.fansCount = fansCount;
    }
}
