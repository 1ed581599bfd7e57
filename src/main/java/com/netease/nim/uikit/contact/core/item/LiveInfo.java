/*
 * Serializable record of uid, nickname, avator, gender and level that ContactDialog fills and
 * passes on.
 */
package com.netease.nim.uikit.contact.core.item;

import java.io.Serializable;

public class LiveInfo implements Serializable {
    public int uid;
    public String nickname;
    public String avator;
    public int gender;
    public int level;
}
