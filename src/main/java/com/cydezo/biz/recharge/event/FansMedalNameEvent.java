package com.cydezo.biz.recharge.event;

/**
 * Carries the fan medal name of the room, to show on the medal send view.
 */
public class FansMedalNameEvent {
    public String name;

    public FansMedalNameEvent(String name) {
        this.name = name;
    }
}
