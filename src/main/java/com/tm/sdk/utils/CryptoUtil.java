// Plain stand-in for the SDK's link/client-info cipher: returns its input unchanged; nothing is encrypted or decrypted.
package com.tm.sdk.utils;

public class CryptoUtil {
    public static String encrypt(String key, String content) {
        return content;
    }

    public static String decrypt(String key, String content) {
        return content;
    }
}
