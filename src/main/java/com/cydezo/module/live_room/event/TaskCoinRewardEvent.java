package com.cydezo.module.live_room.event;

/**
 * The task-coin reward reminder has been shown.
 */
public class TaskCoinRewardEvent {
}
