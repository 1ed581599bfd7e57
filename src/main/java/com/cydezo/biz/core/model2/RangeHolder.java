/*
 * Mutable start and end pair; the constructor stores both without checking their order.
 */
package com.cydezo.biz.core.model2;

/**
 * 放置区间数据的通用数据持有者
 */
public class RangeHolder {
    public int rangeStart;
    public int rangeEnd;

    public RangeHolder(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }
}
