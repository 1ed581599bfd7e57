package com.cydezo.module.userpage.model;

/**
 * Answer of a background change: verify 1 means it waits for review.
 */
public class UpdataUserBgResult {
    private int verify;

    public int getVerify() {
        return verify;
    }
}
