package com.cydezo.module.live_room.model;


/**
 * Server model.
 */
public class GuessBetResult {
    /** The amount the server took for the bet; less than asked when the pool is nearly full. */
    public int decAmount;
}
