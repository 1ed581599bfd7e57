package com.cydezo.lib.util;

public class ColorUtil {

    /**
     * 0xFF8800 gives "FF8800" (callers put the "#" in front); the alpha byte is left out.
     */
    public static String toHexString(int color) {
        return String.format("%06X", 0xFFFFFF & color);
    }

    public static String toHex(int color) {
        return toHexString(color);
    }
}
