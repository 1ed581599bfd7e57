package com.cydezo.biz.usercard.model;

/**
 * Answer of user/noble/forbidJoin: code 0 when the user was kept out, else message says why.
 */
public class ForbidModel {
    public int code;
    public String message;
}
