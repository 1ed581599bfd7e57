package com.cydezo.biz.strategy.event;

/** Posted when an H5 page asks to go to the yuebei page (the bridge's gotoYueBei). */
public class StrategyUpdateEvent {
}
