package com.cydezo.module.live_room.event;

/**
 * A room panel changed state.
 */
public class PanelStateEvent {
}
