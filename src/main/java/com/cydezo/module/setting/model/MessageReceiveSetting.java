package com.cydezo.module.setting.model;

/**
 * Private message receive switch: 1 is on.
 */
public class MessageReceiveSetting {
    public int flag;
}
