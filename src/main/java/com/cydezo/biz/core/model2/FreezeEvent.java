package com.cydezo.biz.core.model2;

/** Posted when the account is frozen. */
public class FreezeEvent {
}
