package com.cydezo.module_live_room;

/**
 * Ids of the data-binding variables of this module's layouts (0 to 10 as DataBinderMapperImpl
 * lists them, then this module's own).
 */
public class BR {
    public static final int _all = 0;
    public static final int self = 1;
    public static final int user1 = 2;
    public static final int isAnchor = 3;
    public static final int user2 = 4;
    public static final int isShowing = 5;
    public static final int starlight = 6;
    public static final int user3 = 7;
    public static final int item = 8;
    public static final int isLandscape = 9;
    public static final int data = 10;
    public static final int award = 11;
    public static final int darkMode = 12;
    public static final int listener = 13;
    public static final int state = 14;
    public static final int subject = 15;
}
