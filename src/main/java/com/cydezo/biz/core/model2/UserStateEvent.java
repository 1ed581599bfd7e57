package com.cydezo.biz.core.model2;

/** Posted when the user state changed. */
public class UserStateEvent {
}
