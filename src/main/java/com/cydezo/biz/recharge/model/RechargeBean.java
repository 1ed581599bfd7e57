package com.cydezo.biz.recharge.model;

/**
 * One cell of the recharge grid: nb diamonds (0 in the custom-amount cell until one is entered)
 * and whether it is the picked cell.
 */
public class RechargeBean {
    public int nb;
    public boolean isSelected;

    public RechargeBean(int nb, boolean isSelected) {
        this.nb = nb;
        this.isSelected = isSelected;
    }
}
