package com.cydezo.biz.strategy.event;

/** Posted when a page changed something the strategy configs depend on, so they reload. */
public class StrategyUpdateEvent {
}
