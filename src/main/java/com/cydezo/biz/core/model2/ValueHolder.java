/*
 * Mutable int holder with only the default constructor, so value starts at 0.
 */
package com.cydezo.biz.core.model2;

/**
 * 放置int值的通用数据持有者
 */
public class ValueHolder {
    public int value;
}
