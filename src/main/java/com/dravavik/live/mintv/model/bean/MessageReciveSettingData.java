/*
 * Wraps a single public int, flag, with no methods or checks.
 */
package com.dravavik.live.mintv.model.bean;

public class MessageReciveSettingData {
    public int flag;
}
