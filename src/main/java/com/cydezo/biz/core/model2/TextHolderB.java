/*
 * Same shape as TextHolder: one mutable String set at construction.
 */
package com.cydezo.biz.core.model2;

/**
 * 放置字符串的通用数据持有者
 */
public class TextHolderB {
    public String text;

    public TextHolderB(String text) {
        this.text = text;
    }
}
