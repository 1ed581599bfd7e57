package com.cydezo.module.live_room.model.bean;

/**
 * The current user's fans medal of one anchor.
 */
public class SingleFansMedalBean {
    /** The user holds the medal. */
    public boolean own;
    /** The user wears it. */
    public boolean wear;
    /** The medal is greyed (inactive). */
    public boolean gray;
}
