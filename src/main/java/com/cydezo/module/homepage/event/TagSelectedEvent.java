/*
 * Carries the id of a tag filter that was picked.
 */
package com.cydezo.module.homepage.event;

public class TagSelectedEvent {
    public final int tagId;

    public TagSelectedEvent(int tagId) {
        this.tagId = tagId;
    }
}
