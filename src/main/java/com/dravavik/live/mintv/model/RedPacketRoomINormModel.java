/*
 * Room limits for sending red packets, plus the cash balance and share rate.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class RedPacketRoomINormModel implements Serializable {

    public long cashBalance;
    public String defaultCode;

    /**
     * Divides the raw value by 100 with integer truncation, e.g. 12345 gives 123. The long is cast
     * to int after dividing.
     */
    public int getMaxmoney() {
        return (int) (maxmoney / 100);
    }

    public int getMinmoney() {
        return minmoney / 100;
    }

    public long maxmoney;
    public long maxnum;
    public int minmoney;
    public int num;

    public float shareRate;

    public long getCashBalance() {
        return cashBalance;
    }
}
