package com.cydezo.biz.strategy.event;

/** A dynamic's comment count changed: {@code comments} is its new total. */
public class CommentUpdateEvent {
    public int dynamicId;
    public int comments;

    public CommentUpdateEvent(int dynamicId, int comments) {
        this.dynamicId = dynamicId;
        this.comments = comments;
    }
}
