/*
 * Serializable result that holds only the grabMoney amount.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class CashPacketResultBean implements Serializable {
    public int grabMoney;
}
