package com.cydezo.biz.core.model2;

/** Posted when the worn medal changed. */
public class MedalChangeEvent {
}
