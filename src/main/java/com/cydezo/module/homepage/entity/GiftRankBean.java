package com.cydezo.module.homepage.entity;

/** One gift-rank line: who sent which gift how often to whom. */
public class GiftRankBean {
    public String icon;
    public String sender;
    public String receiver;
    public String prop;
    public int num;
    public int uid;
    public String no;
}
