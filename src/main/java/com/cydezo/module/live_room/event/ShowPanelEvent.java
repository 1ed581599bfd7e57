package com.cydezo.module.live_room.event;

/**
 * Asks the room to show a panel.
 */
public class ShowPanelEvent {
}
