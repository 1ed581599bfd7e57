package com.cydezo.biz.core.model2;

/** Posted when a live room was entered or left. */
public class LiveRoomEvent {
}
