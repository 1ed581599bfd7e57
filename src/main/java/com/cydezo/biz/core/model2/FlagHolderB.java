/*
 * Same shape as FlagHolder: one mutable boolean flag set at construction.
 */
package com.cydezo.biz.core.model2;

/**
 * 放置flag的通用数据持有者
 */
public class FlagHolderB {
    public boolean flag;

    public FlagHolderB(boolean flag) {
        this.flag = flag;
    }
}
