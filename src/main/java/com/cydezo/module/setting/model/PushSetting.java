package com.cydezo.module.setting.model;

/**
 * Broadcast (anchor goes live) push switch: 1 is on.
 */
public class PushSetting {
    public int broadcast;
}
