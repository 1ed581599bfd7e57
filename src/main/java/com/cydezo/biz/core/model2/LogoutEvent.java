package com.cydezo.biz.core.model2;

/** Posted when the user has logged out. */
public class LogoutEvent {
}
