package com.cydezo.module.live_room.event;

/**
 * A room panel opened or closed.
 */
public class RoomPanelEvent {
}
