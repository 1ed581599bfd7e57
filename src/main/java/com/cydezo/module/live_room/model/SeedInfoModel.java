package com.cydezo.module.live_room.model;

/**
 * The user's seed (free gift) state in a room.
 */
public class SeedInfoModel {
    /** Seconds left before the seed can be claimed; 0 means it can be claimed now. */
    public int count;
    /** Claim stage of the day; 7 means all seeds of the day are claimed. */
    public int stage;

    /** Valid while seeds are left today. */
    public boolean isAvalid() {
        return count >= 0 && stage < 7;
    }
}
