package com.cydezo.module.live_room.event;

/**
 * A guessing bet was placed.
 */
public class GuessBetEvent {
}
