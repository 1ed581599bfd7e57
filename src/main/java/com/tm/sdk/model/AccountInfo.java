/*
 * Holds the user id an account is known by; it cannot change.
 */
package com.tm.sdk.model;

public class AccountInfo {
    private final String userId;

    public AccountInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
