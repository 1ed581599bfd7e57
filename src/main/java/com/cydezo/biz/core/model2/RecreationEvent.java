package com.cydezo.biz.core.model2;

/** A message for the recreation room. */
public class RecreationEvent {
}
