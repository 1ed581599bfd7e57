/*
 * Builds random strings by drawing each character uniformly from 62 letters and digits, using one
 * SecureRandom shared by all callers.
 */
package com.cydezo.biz.core.util;

import java.security.SecureRandom;

/** Random text for request nonces. */
public final class RandomUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtils() {
    }

    /** {@code length} letters and digits. */
    public static String randomString(int length) {
        // A zero or negative length gives an empty string; max keeps the builder's capacity from
        // going negative.
        StringBuilder sb = new StringBuilder(Math.max(0, length));
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
