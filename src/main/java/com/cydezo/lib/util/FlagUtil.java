/*
 * True when all bits of flag are set in value; a zero flag always matches.
 */
package com.cydezo.lib.util;

public class FlagUtil {

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
