/*
 * Single-int bean for the new_bonus block of MultiDataModel; open_state stays 0 if it is absent.
 */
package com.dravavik.live.mintv.model;

/**
 * 天降红包的配置信息
 */
public class NewBonusConfig {
    public int open_state;
}
