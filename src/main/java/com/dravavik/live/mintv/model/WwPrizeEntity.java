/*
 * Prize amount holder; only a positive coin counts as effective.
 */
package com.dravavik.live.mintv.model;

/**
 * 中奖金额
 */
public class WwPrizeEntity {
    //中奖金额
    public long coin;
    public boolean isAffective() {
        return coin > 0;
    }
}
