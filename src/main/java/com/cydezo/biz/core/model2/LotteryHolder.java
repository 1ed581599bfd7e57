/*
 * Wraps one LotteryVerifyModel in a public mutable field; the constructor stores the reference as
 * given.
 */
package com.cydezo.biz.core.model2;

import com.dravavik.live.mintv.model.LotteryVerifyModel;

/**
 * 放置Lottery的通用数据持有者
 */
public class LotteryHolder {
    public LotteryVerifyModel model;

    public LotteryHolder(LotteryVerifyModel model) {
        this.model = model;
    }
}
