package com.cydezo.biz.core.model2;

/** Posted when a room is left while playing and kept in the live bar's history. */
public class LiveRoomEvent {
}
