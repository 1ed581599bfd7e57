package com.cydezo.biz.core.model2;

/** Posted when the gift list must be loaded again. */
public class GiftRefreshEvent {
}
