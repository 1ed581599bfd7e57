package com.cydezo.biz.usercard.event;

/**
 * A user card of the room was closed.
 */
public class UserCardCloseEvent {
}
