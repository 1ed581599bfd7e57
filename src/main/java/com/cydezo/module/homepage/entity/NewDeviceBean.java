package com.cydezo.module.homepage.entity;

/** Whether this device is new to the account service. */
public class NewDeviceBean {
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }
}
