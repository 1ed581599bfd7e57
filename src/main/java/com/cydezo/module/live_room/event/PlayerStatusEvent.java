package com.cydezo.module.live_room.event;

/**
 * The player changed state.
 */
public class PlayerStatusEvent {
}
