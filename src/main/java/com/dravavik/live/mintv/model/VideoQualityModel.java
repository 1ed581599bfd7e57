package com.dravavik.live.mintv.model;

import java.io.Serializable;

/** 视频清晰程度类 */
public class VideoQualityModel implements Serializable {
    /** 视频质量显示名称 */
    public String name;
    /** 视频拉流Url */
    public String src;
    /** 密钥地址，暂无用 */
    public String encryptSrc;
    /** 比特率 */
    public String rate;
}
