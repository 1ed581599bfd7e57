/*
 * First-recharge gift data. It holds a first-payment flag, two integer switches, and two reward
 * lists: one of item entries for the first recharge, and one of reward tiers keyed by payMoney.
 */
package com.dravavik.live.mintv.model;

import java.util.List;

/**
 * Describe:首充大礼包
 */

public class PayGiftModel {

    public boolean firstPayment;
    public int mulSwitch;
    public int newFirstSwitch;
    public List<FirstPayInfo> firstReward;
    public List<PayGiftInfo> mulReward;

    /**
     * Every field is a string, including num, so callers must parse the count themselves.
     */
    public static class FirstPayInfo {

        public String num;
        public String id;
        public String pic;
        public String name;
    }

    public static class PayGiftInfo {

        public int payMoney;
        public String rewardName;
        public String rewardId;
        public String rewardpImg;
        public String rewardpTips;
    }
}
