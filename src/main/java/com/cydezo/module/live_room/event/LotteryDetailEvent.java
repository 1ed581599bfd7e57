package com.cydezo.module.live_room.event;

/**
 * Asks the lottery panel to show its details.
 */
public class LotteryDetailEvent {
}
