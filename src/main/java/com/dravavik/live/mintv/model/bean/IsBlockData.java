/*
 * Wraps one public int, isBlock, with no methods or checks.
 */
package com.dravavik.live.mintv.model.bean;

public class IsBlockData {
    public int isBlock;
}
