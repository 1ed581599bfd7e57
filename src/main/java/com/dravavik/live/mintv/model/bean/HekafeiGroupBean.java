/*
 * Holds three public strings and prints them through toString.
 */
package com.dravavik.live.mintv.model.bean;

public class HekafeiGroupBean {
    public String name;//'switch_name':'开关名称',
    public String key_word;//'key_word':'获取关键字',
    public String value;//'switch':'开关状态'

    /**
     * Labels name and value with the keys switch_name and switch rather than with their field
     * names.
     */
    @Override
    public String toString() {
        return "HekafeiGroupBean{" +
                "switch_name='" + name + '\'' +
                ", key_word='" + key_word + '\'' +
                ", switch='" + value + '\'' +
                '}';
    }
}
