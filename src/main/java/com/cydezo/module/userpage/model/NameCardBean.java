package com.cydezo.module.userpage.model;

/**
 * Rename cards of the user: is_used_free 0 means the next change is free, 1 that it costs a card.
 */
public class NameCardBean {
    public int is_used_free;
    public int num;
}
