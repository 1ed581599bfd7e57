/*
 * One winner's amount, portrait and nickname.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class RedPacketWinner implements Serializable {

    public int money;
    public String portrait;
    public String nickname;
}
