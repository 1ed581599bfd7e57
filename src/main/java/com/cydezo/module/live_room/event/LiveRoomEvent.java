package com.cydezo.module.live_room.event;

/**
 * Posted when the user has taken a screenshot (with gesture_open on), so the room offers to share it.
 */
public class LiveRoomEvent {
}
