package com.cydezo.biz.core.event;

/** Posted when the diamond balance has changed. */
public class BalanceChangedEvent {
    public long balance;

    public BalanceChangedEvent(long balance) {
        this.balance = balance;
    }

    public BalanceChangedEvent() {
    }
}
