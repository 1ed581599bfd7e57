package com.cydezo.module.live_room.event;

/**
 * Posted by the gift card queue; empty is true when no card is waiting.
 */
public class CardListEmptyEvent {
    public final boolean empty;

    public CardListEmptyEvent(boolean empty) {
        this.empty = empty;
    }
}
