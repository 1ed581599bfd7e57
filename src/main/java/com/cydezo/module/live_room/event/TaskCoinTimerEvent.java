package com.cydezo.module.live_room.event;

/**
 * Starts the task-coin reminder timer.
 */
public class TaskCoinTimerEvent {
}
