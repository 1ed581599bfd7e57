package com.cydezo.module.live_room.model.bridge;


/**
 * Payload of the H5 bridge message roomResize.
 */
public class RoomSize {
    /** Size of the web view in dp. */
    public int width;
    public int height;
}
