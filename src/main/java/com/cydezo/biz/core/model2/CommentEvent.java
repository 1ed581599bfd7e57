package com.cydezo.biz.core.model2;

/** Posted with a comment text to send. */
public class CommentEvent {
    public String text;

    public CommentEvent(String text) {
        this.text = text;
    }

    public CommentEvent() {
    }
}
