package com.cydezo.lib.util;

/**
 * Turns any text into a key fit for a file or preference name: its MD5.
 */
public class KeyEncoder {

    public static String encode(String key) {
        return HashUtils.digest(key);
    }
}
