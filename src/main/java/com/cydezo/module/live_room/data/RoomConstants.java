/*
 * Declares one shared integer constant, DEFAULT_STATE, whose value is 1.
 */
package com.cydezo.module.live_room.data;

public class RoomConstants {
    public static final int DEFAULT_STATE = 1;
}
