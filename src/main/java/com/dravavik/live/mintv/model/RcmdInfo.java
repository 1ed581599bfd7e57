/*
 * Recommendation data for a user: weight, message, hide flag, expiry and nickname.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class RcmdInfo implements Serializable {
    public int uid;
    public int weight;
    public String msg;
    public int hide;
    public long expire;
    public String nickname;

    public RcmdInfo() {
    }
}
