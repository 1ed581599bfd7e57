package com.cydezo.biz.strategy.event;

/** The user sent a comment. */
public class CommentSentEvent {
}
