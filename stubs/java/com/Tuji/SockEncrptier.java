// Stand-in for the chat gateway's native packet cipher (com.Tuji): packets pass through unchanged.
package com.Tuji;

public class SockEncrptier {

    public static byte[] encrypt(byte[] data) {
        return data;
    }

    public static byte[] decrypt(byte[] data) {
        return data;
    }
}
