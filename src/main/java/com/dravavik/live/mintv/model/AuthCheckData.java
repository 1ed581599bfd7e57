/*
 * Holds an auth check result: user, token, nickname text and two switches.
 */
package com.dravavik.live.mintv.model;

import la.shanggou.live.models.User;

public class AuthCheckData {
    public User userInfo;
    public String token;
    public boolean skipSwitch;
    public String nickPisk;
    public boolean bindSwitch;
}
