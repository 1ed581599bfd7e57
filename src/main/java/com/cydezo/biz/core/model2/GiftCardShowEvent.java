package com.cydezo.biz.core.model2;

/** Posted when a gift card is shown: the gift and count sent, or the balance left after it. */
public class GiftCardShowEvent {
    public int count;
    public String image;
    public boolean isGoldCoin;
    public long amount;

    public GiftCardShowEvent() {
    }

    public GiftCardShowEvent(long amount) {
        this.amount = amount;
    }
}
