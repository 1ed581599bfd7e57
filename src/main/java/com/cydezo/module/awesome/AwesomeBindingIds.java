/*
 * Fixed integer ids for the data-binding variable names of this module's layouts, with _all as 0;
 * DataBinderMapperImpl names only _all back to a string.
 */
package com.cydezo.module.awesome;

/** Ids of the data-binding variables of this module's layouts. */
public class AwesomeBindingIds {
    /**
     * 0 stands for all variables at once when a binding is notified of a change.
     */
    public static final int _all = 0;
    public static final int currentUser = 1;
    public static final int followed = 2;
    public static final int followedState = 3;
    public static final int following = 4;
    public static final int ipopover = 5;
    public static final int rank = 6;
    public static final int rank1 = 7;
    public static final int rank1User = 8;
    public static final int rank2 = 9;
    public static final int rank2User = 10;
    public static final int rank3 = 11;
    public static final int rank3User = 12;
    public static final int starlight = 13;
    public static final int topUser = 14;
    public static final int user = 15;
    public static final int user1 = 16;
    public static final int user2 = 17;
}
