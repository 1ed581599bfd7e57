package com.dravavik.live.mintv.model;

/**
 * Describe: 直播间开播配置model
 */

public class RoomLiveStartConfig {

    /**
     * 直播间贴图
     */
    public boolean multiTextures;

}
