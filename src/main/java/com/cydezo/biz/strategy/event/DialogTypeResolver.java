package com.cydezo.biz.strategy.event;

/**
 * Posted by the comments dialog when a dynamic's comment count changed: the same news as
 * {@link CommentCountEvent}, which list pages listen for.
 */
public class DialogTypeResolver extends CommentCountEvent {
    public DialogTypeResolver(int dynamicId, int comments) {
        super(dynamicId, comments);
    }
}
