package com.cydezo.module.live_room.model;

/**
 * Result of claiming a seed.
 */
public class SeedFetchModel {
    /** Seeds received. */
    public int money;
    /** Seconds until the next claim. */
    public int nextCount;
    /** Stage after this claim; 7 means the day's seeds are all claimed. */
    public int nextStage;
}
