/*
 * Wraps one mutable public String, set through the constructor.
 */
package com.cydezo.biz_webview.holder;

public class TextHolder {

    public String text;


    public TextHolder(String text) {
        this.text = text;
    }
}
