package com.cydezo.biz.core.event;

/** Posted when the user has logged out. */
public class LogoutEvent {
}
