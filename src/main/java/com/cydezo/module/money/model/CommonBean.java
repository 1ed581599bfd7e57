package com.cydezo.module.money.model;

/**
 * Plain reply with a code (0 is success) and a message.
 */
public class CommonBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
