package com.cydezo.biz.core;

/** Ids of the data-binding variables that this module's base classes bind. */
public class BR {
    public static final int _all = 0;
    public static final int activity = 19;
    public static final int b = 20;
    public static final int viewModel = 21;
}
