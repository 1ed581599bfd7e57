package com.tm.sdk.model;

/** Whether the next order check is the first one of this process. */
public class OrderCheckState {
    public static boolean isFirstCheck = true;
}
