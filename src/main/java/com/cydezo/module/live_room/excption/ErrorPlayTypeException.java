package com.cydezo.module.live_room.excption;

/**
 * The room's play type does not fit this live room; the room closes.
 */
public class ErrorPlayTypeException extends RuntimeException {
    public ErrorPlayTypeException(String message) {
        super(message);
    }
}
