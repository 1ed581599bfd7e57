package com.cydezo.biz.core.model2;

/** Posted when user data must be loaded again. */
public class RefreshEvent {
}
