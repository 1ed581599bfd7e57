/*
 * Mutable single int count, set at construction and freely reassignable afterwards.
 */
package com.cydezo.biz.core.model2;

/**
 * 放置计数的通用数据持有者
 */
public class CountHolder {
    public int value;

    public CountHolder(int value) {
        this.value = value;
    }
}
