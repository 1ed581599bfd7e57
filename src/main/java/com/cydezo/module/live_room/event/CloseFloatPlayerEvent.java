package com.cydezo.module.live_room.event;

/**
 * Asks the float player to close.
 */
public class CloseFloatPlayerEvent {
}
