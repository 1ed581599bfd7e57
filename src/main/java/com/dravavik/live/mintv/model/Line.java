package com.dravavik.live.mintv.model;

public class Line {

    public String name;// 线路名称
    /**
     * quality is the only numeric field here; rate is kept as text.
     */
    public int quality;
    public String src;// 视频流地址
    public String encryptSrc;//  加密url
    public String rate;//连接速率

}
