package com.cydezo.module.live_room.event;

/**
 * Asks the room to remind of the daily tasks.
 */
public class TaskRemindEvent {
}
