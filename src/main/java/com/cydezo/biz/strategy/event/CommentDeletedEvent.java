package com.cydezo.biz.strategy.event;

/** A comment was deleted: the dynamic it belonged to, its place in the list and its id. */
public class CommentDeletedEvent {
    public int dynamicId;
    public int position;
    public int commentId;

    public CommentDeletedEvent(int dynamicId, int position, int commentId) {
        this.dynamicId = dynamicId;
        this.position = position;
        this.commentId = commentId;
    }
}
