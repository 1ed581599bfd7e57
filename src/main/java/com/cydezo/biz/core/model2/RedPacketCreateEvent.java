package com.cydezo.biz.core.model2;

/** Posted when a red packet was created. */
public class RedPacketCreateEvent {
}
