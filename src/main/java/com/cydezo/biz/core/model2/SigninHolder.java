/*
 * Carries a sign-in result code with either a message or a SigninInfo; each constructor sets only
 * one of the two, so the other stays null, and two named int constants are provided.
 */
package com.cydezo.biz.core.model2;

import com.dravavik.live.mintv.model.SigninInfo;

/**
 * 签到数据的通用持有者
 */
public class SigninHolder {
    public int code;
    public String message;

    public SigninInfo signinInfo;

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    public SigninHolder(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public SigninHolder(int code, SigninInfo model) {
        this.code = code;
        this.signinInfo = model;
    }
}
