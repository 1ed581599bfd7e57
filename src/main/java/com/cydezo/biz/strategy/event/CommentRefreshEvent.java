package com.cydezo.biz.strategy.event;

/** The comment list must be loaded again (a comment was sent). */
public class CommentRefreshEvent {
}
