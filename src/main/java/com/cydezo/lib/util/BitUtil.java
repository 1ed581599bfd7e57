/*
 * Checks that every flag bit is set: hasFlag(6, 3) is false.
 */
package com.cydezo.lib.util;

public class BitUtil {

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
