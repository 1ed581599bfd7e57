package com.cydezo.biz.recharge.model;

/**
 * One VIP price: vid to order, months bought, the price in diamonds and in yuan.
 */
public class VipPriceItemBean {
    public int vid;
    public int month;
    public long diamond;
    public String money;
    public boolean isSelected;
}
