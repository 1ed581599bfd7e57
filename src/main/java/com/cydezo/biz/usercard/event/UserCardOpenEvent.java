package com.cydezo.biz.usercard.event;

/**
 * A user card was opened in the room.
 */
public class UserCardOpenEvent {
}
