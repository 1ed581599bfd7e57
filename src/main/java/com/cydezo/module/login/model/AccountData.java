package com.cydezo.module.login.model;

/**
 * Reply of public/isAccount: whether an account exists for the mobile.
 */
public class AccountData {
    public boolean isAccount;
}
