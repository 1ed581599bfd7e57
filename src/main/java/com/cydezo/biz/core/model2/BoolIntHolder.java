/*
 * Mutable pair of an enabled flag and a count, set together at construction.
 */
package com.cydezo.biz.core.model2;

/**
 * 放置Bool,int的通用数据持有者
 */
public class BoolIntHolder {
    public boolean enabled;
    public int count;

    public BoolIntHolder(boolean enabled, int count) {
        this.enabled = enabled;
        this.count = count;
    }
}
