package com.cydezo.module.homepage;

/** Ids of the data-binding variables of this module's layouts. */
public class BR {
    public static final int _all = 0;
    public static final int buttonModels = 1;
    public static final int dialog = 2;
    public static final int dialogConfig = 3;
}
