package com.dravavik.live.mintv.model;

public class Noble {
    /**
     * Weights rise with rank in steps of 100, except the lowest at 50.
     */
    public static final int WEIGHT_QI_SHI=50;    //  骑士
    public static final int WEIGHT_ZI_JUE =100;    //  子爵
    public static final int WEIGHT_BO_JUE =200;    //  伯爵
    public static final int WEIGHT_HOU_JUE =300;    //   侯爵
    public static final int WEIGHT_GONG_JUE =400;    //  公爵
    public static final int WEIGHT_GUO_WANG =500;    //  国王
    public static final int WEIGHT_DA_DI =600;    //  大帝

    @Deprecated
    public int level;					    // 1 = 子爵 3 = 伯爵 5 = 公爵 7 = 大帝   旧的
    public int weight;					    //  新的贵族权重
    public long endTime; 				    // 结束时间的时间戳
    public int status;					    // 状态 0=正常 1=用户过期-6 个月。2=用户过期-立即,3=用户被封
    public int roomHide; 				    // 1 = 隐藏贵族信息, 0 = 显示贵族信息
    /**
     * This flag is a String, not a boolean.
     */
    public String renewal = "0";		    // 0 = 不自动续费, 1 = 自动续费
    /**
     * Only weight is set. The other fields stay 0 or null, and renewal stays "0".
     */
    public Noble(int weight) {
        this.weight = weight;
    }

    public Noble() {
    }

}
