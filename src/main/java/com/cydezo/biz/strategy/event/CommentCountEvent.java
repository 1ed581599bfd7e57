package com.cydezo.biz.strategy.event;

/** A dynamic's comment count is now {@code comments}. */
public class CommentCountEvent {
    public int dynamicId;
    public int comments;

    public CommentCountEvent(int dynamicId, int comments) {
        this.dynamicId = dynamicId;
        this.comments = comments;
    }
}
