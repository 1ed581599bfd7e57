package com.cydezo.module.userpage;

/** Ids of the data-binding variables of this module's layouts. */
public class BR {
    public static final int _all = 0;
    public static final int Activity = 1;
    public static final int User = 2;
    public static final int description = 3;
    public static final int userList = 4;
}
