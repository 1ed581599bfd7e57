/*
 * Mutable pair of an int index and a boolean flag, set together.
 */
package com.cydezo.biz.core.model2;

/**
 * 放置带序号flag的通用数据持有者
 */
public class IndexFlagHolder {
    public int index;
    public boolean flag;

    public IndexFlagHolder(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
