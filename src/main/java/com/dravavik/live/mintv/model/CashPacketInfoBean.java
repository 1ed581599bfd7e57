/*
 * Serializable cash packet details: num, nickname, portrait, money, level and anchorTakes.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class CashPacketInfoBean implements Serializable {
    public int num;
    public String nickname;
    public String portrait;
    public int money;
    public int level;
    public int anchorTakes;
}
