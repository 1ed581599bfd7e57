package com.cydezo.module.userpage;

/** Ids of the data-binding variables of this module's layouts (activity and user as in setting's BindingIds). */
public class BR {
    public static final int _all = 0;
    public static final int Activity = 1;
    public static final int activity = 1;
    public static final int description = 2;
    public static final int User = 3;
    public static final int user = 3;
    public static final int userList = 4;
}
