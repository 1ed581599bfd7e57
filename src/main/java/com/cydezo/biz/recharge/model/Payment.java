package com.cydezo.biz.recharge.model;

/**
 * One recharge tier: id, diamonds bought and the money paid for them (yuan).
 */
public class Payment {
    public int id;
    public Integer diamond;
    public Double payMoney;
}
