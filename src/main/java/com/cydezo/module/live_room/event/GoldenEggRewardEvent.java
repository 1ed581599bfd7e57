package com.cydezo.module.live_room.event;

/**
 * The golden-egg reward reminder has been shown.
 */
public class GoldenEggRewardEvent {
}
