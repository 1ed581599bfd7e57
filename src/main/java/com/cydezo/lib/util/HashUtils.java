/*
 * Hashes the UTF-8 bytes of a string with MD5 and hex-encodes them through HexUtils.
 */
package com.cydezo.lib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex.
 */
public class HashUtils {

    public static String digest(String text) {
        if (text == null) {
            return "";
        }
        // Null text and any digest failure both give ""; otherwise the result is 32 hex
        // characters.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return HexUtils.toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String hash(String text) {
        return digest(text);
    }
}
