package com.cydezo.module.live_room.event;

/**
 * The room changed state.
 */
public class RoomStateEvent {
}
