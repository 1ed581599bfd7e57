/*
 * Wraps one lottery id that is set only through the constructor and has no getter.
 */
package com.dravavik.live.mintv.model;

public class LotteryBeginModel {

    private int lotId;

    public LotteryBeginModel(int lotId) {
        this.lotId = lotId;
    }

}
