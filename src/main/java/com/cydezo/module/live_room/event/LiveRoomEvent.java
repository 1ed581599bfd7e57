package com.cydezo.module.live_room.event;

/**
 * Asks the room to take a screenshot.
 */
public class LiveRoomEvent {
}
