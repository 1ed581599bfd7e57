package com.cydezo.module.setting;

/**
 * Ids of the data binding variables of this module's layouts.
 */
public class BindingIds {
    public static final int _all = 0;
    public static final int activity = 1;
    public static final int status = 2;
    public static final int user = 3;
}
