package com.cydezo.biz.core.model;

/**
 * An audio call message sent over IM: who calls whom, and the call's id.
 */
public class AudioCallInfoMessage {
    public int sender;
    public int receiver;
    public String call_uuid;
}
