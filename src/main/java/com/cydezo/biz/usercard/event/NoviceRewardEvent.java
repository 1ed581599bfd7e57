package com.cydezo.biz.usercard.event;

/**
 * Asks the room to show the novice red packet.
 */
public class NoviceRewardEvent {
}
