/*
 * Mutable single String, set at construction and reassignable; the constructor accepts null.
 */
package com.cydezo.biz.core.model2;

/**
 * 放置字符串的通用数据持有者
 */
public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
