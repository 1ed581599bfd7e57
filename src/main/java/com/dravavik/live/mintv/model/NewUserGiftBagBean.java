package com.dravavik.live.mintv.model;

public class NewUserGiftBagBean {
    public String name;         // 描述
    public String code;         // 代码 1 表示APP内下载安装
    /**
     * The order is held as a string, so it must be parsed before numeric sorting.
     */
    public String num;          // 顺序
    public String link;         // 地址链接
    public String begin_time;   // 开始时间
    public String end_time;     // 结束时间
}
