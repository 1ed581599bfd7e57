/*
 * Stores danmaku display settings. Every field starts at -1, and @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.dravavik.live.mintv.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 弹幕设置model
 *
 */

@Keep
public class DanmuSettingModel implements Serializable {
    public float alphaProgress = -1;//-1表示不采用自定义设置
    public float sizeProgress = -1;
    public int position = -1;
    public int screenSizePos = -1;//单屏弹幕数量
    public int timeSleepPos = -1;//滚屏速度
}
