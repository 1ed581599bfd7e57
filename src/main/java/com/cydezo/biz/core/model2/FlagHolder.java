/*
 * Mutable single boolean flag, set at construction and freely reassignable afterwards.
 */
package com.cydezo.biz.core.model2;

/**
 * 放置flag的通用数据持有者
 */
public class FlagHolder {
    public boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
